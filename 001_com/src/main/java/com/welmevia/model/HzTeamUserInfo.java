package com.welmevia.model;

import java.io.Serializable;

/**
 * A member of a hotel chat team (element of HzTeamUserInfoObj.members). No screen reads its
 * fields yet.
 */
public class HzTeamUserInfo implements Serializable {
}
