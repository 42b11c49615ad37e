package com.pelvevik.Common;



public class ScanHistoryDb {
}
