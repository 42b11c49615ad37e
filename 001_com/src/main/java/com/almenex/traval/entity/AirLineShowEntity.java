/*
 * Empty serializable placeholder type; CabinInfo's flight-detail field holds an instance of it and
 * reads no data from it.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

public class AirLineShowEntity implements Serializable {
}
