package com.almenex.applanguage.model;

import java.io.Serializable;

/**
 * Content of a language-file update answer (LanguageDiffResp.content); no field of it is read.
 */
public class LanguageDiff implements Serializable {
}
