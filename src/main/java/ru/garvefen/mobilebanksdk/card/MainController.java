/*
 * Answers account-level requests (devices, profile, capabilities, subsidiaries, password, regions)
 * by reading from and writing to the shared BankRepository singleton and wrapping the results in
 * response objects. Methods that change data update the repository, then return the generic result
 * from StubResponses.createMainResponse. Methods that read data build a response, fill it from the
 * repository or from fixed values, and flag it with StubResponses.markSuccess. The controller
 * keeps no state of its own, so every call sees the repository's current contents, including
 * region ids saved by updateRegions, which getProfile reports back.
 */
package ru.garvefen.mobilebanksdk.card;

import java.util.Arrays;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.response.CapabilitiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.DevicesListResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.ProfileResponse;
import ru.garvefen.mobilebanksdk.dto.response.SubsidiariesResponse;
import ru.garvefen.mobilebanksdk.model.ClientSettings;
import ru.garvefen.mobilebanksdk.model.CurrencySettings;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

public class MainController {

    /**
     * Removes the device from the shared repository and answers with the generic result whatever
     * the removal did; the id is passed on as given, null included.
     */
    public MainResponse unbindDevice(String deviceId) {
        BankRepository bankRepository = BankRepository.getInstance();
        bankRepository.removeDevice(deviceId);
        return StubResponses.createMainResponse();
    }

    /**
     * Capabilities are built from a fixed JSON literal on every call, so nothing here depends on
     * repository state. The region rid strings in it are the same ones the payment catalog in
     * PaymentService filters on.
     */
    public CapabilitiesResponse getCapabilities() {
        String json = "{ \"result\": 0, \"supportedCurrencies\": [{ \"symCode\": \"EUR\", \"numCode\": 978, \"description\": \"euro\", \"decimal\": 2 }, " +
                "{ \"symCode\": \"CHF\", \"numCode\": 756, \"description\": \"swiss franc\", \"decimal\": 2 }, " +
                "{ \"symCode\": \"USD\", \"numCode\": 840, \"description\": \"dollar\", \"decimal\": 2 }, " +
                "{ \"symCode\": \"MP\", \"numCode\": -1, \"description\": \"MedPoints\", \"decimal\": 0 }, " +
                "{ \"symCode\": \"MM\", \"numCode\": -2, \"description\": \"MedMiles\", \"decimal\": 0 } ], " +
                "\"supportedFunctions\": { \"creditRepaymentFromCardToNotSpecifiedTarget\": 1, \"creditRepaymentFromCardToCard\": 1, " +
                "\"paymentFromCard\": 1, \"creditRepaymentFromAccountToNotSpecifiedTarget\": 1, \"paymentFromAccount\": 1, " +
                "\"creditRepaymentFromAccountToAccount\": 1, \"transferFromCardToNotSpecifiedTarget\": 1, \"transferFromAccountToAccount\": 1, " +
                "\"transferFromCardToAccount\": 1, \"transferFromCardToCard\": 1, \"transferFromAccountToCard\": 1, " +
                "\"transferFromAccountToNotSpecifiedTarget\": 1, \"creditRepaymentFromCardToAccount\": 1, " +
                "\"creditRepaymentFromAccountToCard\": 1 }, \"supportedRegions\": [{ \"rid\": \"61\", \"name\": \"Moscow\", " +
                "\"description\": \"Moscow & Moscow area\" }, { \"rid\": \"62\", \"name\": \"St.Petersburg\" }, " +
                "{ \"rid\": \"63\", \"name\": \"Siberia\" }, { \"rid\": \"64\", \"name\": \"North Caucasus\", \"description\": \"All North Caucasus territories\" } ], " +
                "\"modulesSettings\": { \"500\": { \"transactionLimit\": 30 }, \"511\": { \"transactionLimit\": 30 } }, " +
                "\"systemSettings\": { \"service.card.pin.can.be.generated\": true  } }";

        // Parsing goes through BankRepository.fromJson into CapabilitiesResponse, so any key added
        // to the literal has to fit that response type.
        return BankRepository.fromJson(json, CapabilitiesResponse.class);
    }

    public DevicesListResponse getDevices() {
        DevicesListResponse response = new DevicesListResponse();
        BankRepository bankRepository = BankRepository.getInstance();
        // The device list is read from the repository on each call; nothing is cached in the
        // controller.
        response.setDevices(bankRepository.getDevices());
        StubResponses.markSuccess(response);
        return response;
    }

    public ProfileResponse getProfile() {
        // Credits and deposits are always reported as NOT_ACTIVATED and the
        // financial-operations-disabled flag as 0; of the profile fields only the region list
        // varies.
        ClientSettings clientSettings = new ClientSettings();
        clientSettings.setCredits(ClientSettings.ActivationState.NOT_ACTIVATED);
        clientSettings.setDeposits(ClientSettings.ActivationState.NOT_ACTIVATED);

        ProfileResponse response = new ProfileResponse();
        response.setFinancialOperationsDisabled(0);
        response.setRegions(
                BankRepository.getInstance().getSelectedRegionIds());
        response.setClientSettings(clientSettings);
        CurrencySettings institute = new CurrencySettings();
        institute.setTransferCurrencies(Arrays.asList("USD", "CHF"));
        response.setInstitute(institute); // Set institute with sample currency codes
        StubResponses.markSuccess(response);
        return response;
    }

    public SubsidiariesResponse getSubsidiaries() { // Return subsidiaries with markSuccess
        SubsidiariesResponse response = new SubsidiariesResponse();
        BankRepository bankRepository = BankRepository.getInstance();
        // Subsidiaries come straight from the repository each call, with no filtering by the
        // selected regions.
        response.setSubsidiaries(bankRepository.getSubsidiaries());
        StubResponses.markSuccess(response);
        return response;
    }

    public MainResponse changePassword(String password) {
        BankRepository bankRepository = BankRepository.getInstance();
        // The password is stored as given, with no check on length or content, and the reply is
        // always the generic result.
        bankRepository.setPassword(password);
        return StubResponses.createMainResponse();
    }

    public MainResponse updateRegions(List<String> regionIds) { // Update selected regions and return result
        // The list replaces the stored selection. PaymentService filters its catalog by the
        // repository's selected region ids, and a null or empty selection there means no
        // filtering.
        BankRepository bankRepository = BankRepository.getInstance();
        bankRepository.setSelectedRegionIds(regionIds); // Save selected region IDs
        return StubResponses.createMainResponse();
    }

}
