/*
 * Serializable wrapper holding either a SelectedMsgContact or a TeamAccidAll; each constructor
 * sets exactly one public field and leaves the other null, so readers must check which one is
 * non-null.
 */
package com.almenex.home.model;

import com.netease.nim.uikit.model.SelectedMsgContact;
import com.netease.nim.uikit.model.TeamAccidAll;

import java.io.Serializable;

public class SelecedMsgContactShow implements Serializable{

    public SelectedMsgContact smContact;
    public TeamAccidAll taAll;

    public SelecedMsgContactShow(SelectedMsgContact smContact) {
        this.smContact = smContact;
    }

    public SelecedMsgContactShow(TeamAccidAll taAll) {
        this.taAll = taAll;
    }
}
