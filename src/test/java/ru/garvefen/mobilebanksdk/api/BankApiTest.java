/*
 * Drives BankApi's Observables the way a screen would and checks what comes back, either from a
 * BankServer started for each test or from the app's fake mode. Each request goes through
 * subscribe(..), whose list is filled by onNext or onError. await(..) then pumps the main looper
 * through idle() until that list has an entry, and rethrows error answers. Setup points
 * LocaleStore's host at the server and clears RuntimeConfig's cache, and teardown clears it again.
 * The certificate tests swap in an HTTPS server, set the protocol property by reflection and
 * answer the dialog of the AlertActivity the app starts.
 */
package ru.garvefen.mobilebanksdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.springframework.web.client.ResourceAccessException;

import rx.Observable;
import rx.Subscriber;
import ru.garvefen.mobilebanksdk.activity.AlertActivity;
import ru.garvefen.mobilebanksdk.card.BankRepository;
import ru.garvefen.mobilebanksdk.config.AppProperties;
import ru.garvefen.mobilebanksdk.config.PropertiesReader;
import ru.garvefen.mobilebanksdk.config.RuntimeConfig;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.OffersResponse;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.utils.exceptions.MainResponseException;
import ru.garvefen.stubs.server.BankServer;

/**
 * The network layer as the screens use it: BankApi's Observables, subscribed to on the main
 * thread, against the bank server stand-in or the app's fake mode.
 */
@RunWith(RobolectricTestRunner.class)
public class BankApiTest {

    /** How long a wait lets the app run before it gives up (real time). */
    private static final Duration PATIENCE = Duration.ofMinutes(1);

    private BankServer server;

    @Before
    public void startServer() {
        // Port 0 is passed in, and the host below is built from whatever port() then reports, so
        // the tests don't depend on a fixed port.
        server = BankServer.start(0);
        server.setDeviceCheck(false);
        LocaleStore.setHost("127.0.0.1:" + server.port());
        // as the app settings screen does after changing the host or the simulator mode
        RuntimeConfig.resetCache();
    }

    @After
    public void stopServer() {
        server.stop();
        // the fake-mode flag and the properties are kept in statics, which outlive the test
        RuntimeConfig.resetCache();
    }

    @Test
    public void cardsAfterLoginComeFromTheServer() {
        // await blocks until the login answer is in, so the getCards call below runs only after
        // the login has completed.
        assertTrue(await(BankApi.login("demo", "demo1234", "device-1")).isSuccess());

        List<String> numbers = new ArrayList<>();
        for (Card card : await(BankApi.getCards()).getCards()) {
            numbers.add(card.getNumber());
        }
        // The check relies on the server's card order: the first card's masked number, then four
        // cards in all.
        assertEquals("427655******5678", numbers.get(0));
        assertEquals(4, numbers.size());
    }

    @Test
    public void errorResultsReachTheCaller() {
        // A refused login arrives as an ordinary answer carrying result 121, not through onError.
        assertEquals(121, await(BankApi.login("demo", "wrong", "device-1")).getResult());

        await(BankApi.login("demo", "demo1234", "device-1"));
        try {
            // An unknown card id ends in onError. MainResponseException is unchecked (it is caught
            // here without a throws clause), so await rethrows it as is at 233.
            await(BankApi.getCardLimits("no-such-card"));
            fail();
        } catch (MainResponseException e) {
            assertEquals(115, e.getResponse().getResult());
        }
    }

    @Test
    public void fakeModeAnswersFromTheAppsOwnData() {
        LocaleStore.setSimulatorMode(true);
        // Without this reset, RuntimeConfig would keep the mode it cached in setup, and the
        // request would still go to the server.
        RuntimeConfig.resetCache();

        CardsResponse cards = await(BankApi.getCards());

        assertTrue(cards.getCards().size() > 0);
        // The fake answer lists the repository's own cards in the repository's order, so the first
        // ids match.
        assertEquals(BankRepository.getInstance().getCards().get(0).getId(), cards.getCards().get(0).getId());
    }

    /** A card's status changes in fake mode only once the one-time password is right. */
    @Test
    public void fakeCardBlockWaitsForTheRightPassword() {
        LocaleStore.setSimulatorMode(true);
        RuntimeConfig.resetCache();
        // The status asked for here (20) is the one the card holds at 128 once the right password
        // is given.
        await(BankApi.requestCardStatusChange("66", 20));

        try {
            await(BankApi.performCardStatusChange("000000", "66", "2"));
            fail();
        } catch (MainResponseException e) {
            assertEquals(109, e.getResponse().getResult());
        }
        // A wrong password leaves the card at status 0.
        assertEquals(0, BankRepository.getInstance().findCard("66").getStatus());

        await(BankApi.performCardStatusChange("012345", "66", "2"));
        assertEquals(20, BankRepository.getInstance().findCard("66").getStatus());
    }

    @Test
    public void unknownCertificateIsAskedAboutAndAcceptedOnce() throws Exception {
        useHttpsServer();

        // The request is subscribed to rather than awaited, because it stays pending until the
        // prompt is answered, and awaiting it would only time out.
        List<Object> outcome = subscribe(BankApi.getOffers());
        AlertDialog prompt = certificatePrompt();
        assertTrue(outcome.isEmpty());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        OffersResponse offers = await(outcome);
        assertEquals("Cashback 5%", offers.getOffers().get(0).getCaption());
        // The alert screen finishes itself once the user has accepted.
        assertTrue(prompt.getOwnerActivity().isFinishing());
        // A second request goes through with no new prompt, and 144 confirms that no further
        // activity was started: the certificate stays accepted.
        assertEquals("Cashback 5%", await(BankApi.getOffers()).getOffers().get(0).getCaption());
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void refusedCertificateEndsTheRequest() throws Exception {
        useHttpsServer();

        List<Object> outcome = subscribe(BankApi.getOffers());
        // Refusing ends the request in onError, which await rethrows at 155.
        certificatePrompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        try {
            await(outcome);
            fail();
        } catch (ResourceAccessException e) {
            assertTrue(e.getCause() instanceof SSLHandshakeException);
        }
    }

    private void useHttpsServer() throws Exception {
        // The HTTP server is stopped before the HTTPS one takes its place, and the host is updated
        // to the new port.
        server.stop();
        server = BankServer.startHttps(0);
        LocaleStore.setHost("127.0.0.1:" + server.port());
        setProperty("network.protocol", "https");
    }

    /** The alert screen the app opens for a certificate nobody trusts, with its dialog shown. */
    private static AlertDialog certificatePrompt() {
        // The deadline is in real time because the network work runs off the main thread, and
        // idle() sleeps between looper runs.
        Instant giveUp = Instant.now().plus(PATIENCE);
        Intent prompt = null;
        while (prompt == null) {
            if (Instant.now().isAfter(giveUp)) {
                throw new AssertionError("gave up waiting for the certificate prompt after " + PATIENCE.getSeconds() + " s");
            }
            idle();
            // Robolectric only records the intent here. The activity is not launched, so it is
            // built from that intent at 181.
            prompt = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(AlertActivity.class.getName(), prompt.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so it shows its dialog. The
        // idle() after it runs whatever that queued.
        Robolectric.buildActivity(AlertActivity.class, prompt).setup();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message text shows that this is the certificate dialog and not some other one.
        assertEquals("Certificate alert message", Shadows.shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** The protocol the app reads from application.properties; a bank's build would set https. */
    private static void setProperty(String key, String value) throws Exception {
        // The static instance is read with a null receiver. Its Properties field is declared in
        // PropertiesReader, so the key is changed in place in the object the app reads.
        Field instance = AppProperties.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Field properties = PropertiesReader.class.getDeclaredField("properties");
        properties.setAccessible(true);
        ((Properties) properties.get(instance.get(null))).setProperty(key, value);
    }

    /** Subscribes as a screen does; the answer (or the error) lands in the returned list. */
    private static <T> List<Object> subscribe(Observable<T> request) {
        final List<Object> outcome = new ArrayList<>();
        // Only the first entry is ever read by await. onCompleted adds nothing, so the list holds
        // the answer or the error.
        request.subscribe(new Subscriber<T>() {
            @Override
            public void onNext(T t) {
                outcome.add(t);
            }

            @Override
            public void onError(Throwable e) {
                outcome.add(e);
            }

            @Override
            public void onCompleted() {
            }
        });
        return outcome;
    }

    private static <T> T await(Observable<T> request) {
        return await(subscribe(request));
    }

    /** Runs the main looper until the answer arrives; an error answer is thrown. */
    @SuppressWarnings("unchecked")
    private static <T> T await(List<Object> outcome) {
        Instant giveUp = Instant.now().plus(PATIENCE);
        while (outcome.isEmpty()) {
            if (Instant.now().isAfter(giveUp)) {
                throw new AssertionError("gave up waiting for the answer after " + PATIENCE.getSeconds() + " s");
            }
            idle();
        }
        // Runtime exceptions are rethrown unchanged so a test can catch the exact type. Any other
        // Throwable, an Error included, is wrapped in an AssertionError.
        if (outcome.get(0) instanceof RuntimeException) {
            throw (RuntimeException) outcome.get(0);
        }
        if (outcome.get(0) instanceof Throwable) {
            throw new AssertionError(outcome.get(0));
        }
        return (T) outcome.get(0);
    }

    private static void idle() {
        // Each pass runs the main looper's due tasks and moves its clock on by 50 ms, then sleeps
        // 50 ms so background threads get real time to answer.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // The interrupt becomes an unchecked exception so the helpers need not declare it.
            throw new IllegalStateException(e);
        }
    }
}
