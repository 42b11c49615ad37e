package com.pelvevik.Common;



public class RequestTimeTracker {
}
