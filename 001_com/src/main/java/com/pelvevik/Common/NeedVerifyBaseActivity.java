package com.pelvevik.Common;



public class NeedVerifyBaseActivity extends AbstractBaseActivity {
}
