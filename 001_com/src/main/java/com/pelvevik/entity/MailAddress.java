package com.pelvevik.entity;

import java.io.Serializable;

public class MailAddress implements Serializable {
}
