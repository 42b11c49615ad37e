package com.pelvevik.Common;



public class SerializableStore {
}
