package com.almenex.home.model;

import java.io.Serializable;

/**
 * Has no fields, so any data received for it is dropped.
 */
public class H5ServiceResp implements Serializable {
}
