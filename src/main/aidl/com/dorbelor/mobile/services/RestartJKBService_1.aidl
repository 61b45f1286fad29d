package com.dorbelor.mobile.services;

interface RestartJKBService_1 {
    void startService();
    void stopService();
}
