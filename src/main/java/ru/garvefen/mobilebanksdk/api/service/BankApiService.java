package ru.garvefen.mobilebanksdk.api.service;

import ru.garvefen.mobilebanksdk.api2.BankApi;

/**
 * The service that ru.garvefen.mobilebanksdk.api.BankApi calls through getService(): the server
 * (api2.RemoteBankApi) or the in-process stubs of fake mode (api2.FakeApiService). Its methods are
 * the blocking calls declared by api2.BankApi, one per server endpoint.
 */
public interface BankApiService extends BankApi {
}
