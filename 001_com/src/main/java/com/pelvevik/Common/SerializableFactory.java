package com.pelvevik.Common;



public class SerializableFactory {
}
