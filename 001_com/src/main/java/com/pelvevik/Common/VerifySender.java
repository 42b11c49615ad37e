package com.pelvevik.Common;



public class VerifySender {
}
