package com.pelvevik.Common;



public class CityDataManager {
}
