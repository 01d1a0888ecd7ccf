/*
 * Wraps each blocking call of the bank service in an RxJava 1 Observable and sends its result
 * through one shared response cache. getService picks a fake or a remote service from the runtime
 * config. Every wrapper calls getService inside Observable.create, so a request runs only when
 * someone subscribes, and runs again for each new subscription. cacheStoreTransformer moves that
 * work onto a five-thread pool, writes each emitted response to the cache and delivers it on the
 * Android main thread. cacheTransformerWithTag reads the cache first and goes to the network only
 * on a miss. throwOnError and checkResponse turn unsuccessful response bodies into exceptions, and
 * buildErrorHandler builds the error callbacks that subscribers pass in.
 */
package ru.garvefen.mobilebanksdk.api;

import android.app.Dialog;
import android.location.Location;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ru.garvefen.mobilebanksdk.api.cache.CacheFactory;
import ru.garvefen.mobilebanksdk.api.cache.CacheKeys;
import ru.garvefen.mobilebanksdk.api.cache.ResponseCache;
import ru.garvefen.mobilebanksdk.api.service.BankApiService;
import ru.garvefen.mobilebanksdk.api2.FakeApiService;
import ru.garvefen.mobilebanksdk.api2.RemoteBankApi;
import ru.garvefen.mobilebanksdk.config.RuntimeConfig;
import ru.garvefen.mobilebanksdk.dto.request.CardLimitsChangeRequest;
import ru.garvefen.mobilebanksdk.dto.request.CardRestrictionChangeRequest;
import ru.garvefen.mobilebanksdk.dto.request.DictionaryContentRequest;
import ru.garvefen.mobilebanksdk.dto.request.DynamicPaymentStepRequest;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.HistoryRequest;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.RecentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.TemplatesCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.AboutResponse;
import ru.garvefen.mobilebanksdk.dto.response.AccountsResponse;
import ru.garvefen.mobilebanksdk.dto.response.AnnouncementsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CancelOperationResponse;
import ru.garvefen.mobilebanksdk.dto.response.CapabilitiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardDetailResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLinkResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardRestrictionsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsNonFinancialResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CheckStatusResponse;
import ru.garvefen.mobilebanksdk.dto.response.CommonPayloadResponse;
import ru.garvefen.mobilebanksdk.dto.response.CommonResponse;
import ru.garvefen.mobilebanksdk.dto.response.ContactsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CustomScenarioResponse;
import ru.garvefen.mobilebanksdk.dto.response.DevicesListResponse;
import ru.garvefen.mobilebanksdk.dto.response.DictionaryContentResponse;
import ru.garvefen.mobilebanksdk.dto.response.EnrollmentResponse;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.HistoryResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.MessagesResponse;
import ru.garvefen.mobilebanksdk.dto.response.NewsResponse;
import ru.garvefen.mobilebanksdk.dto.response.OffersResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationConfirmResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationRequestResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentCategoriesResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentProvidersResponse;
import ru.garvefen.mobilebanksdk.dto.response.PaymentStepResponse;
import ru.garvefen.mobilebanksdk.dto.response.PointsResponse;
import ru.garvefen.mobilebanksdk.dto.response.ProfileResponse;
import ru.garvefen.mobilebanksdk.dto.response.RatesResponse;
import ru.garvefen.mobilebanksdk.dto.response.SubsidiariesResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.PaymentCheckResponse;
import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.utils.exceptions.MainResponseException;
import ru.garvefen.mobilebanksdk.utils.exceptions.PayloadResponseException;

/**
 * Класс для обработки запросов, возвращающих Observable
 */
public class BankApi {

    /**
     * Service instance in use. getService replaces it whenever the fake-mode setting differs from
     * fakeMode. It is read and written only inside getService, under the class lock.
     */
    private static BankApiService service;
    /**
     * The fake-mode value that service was built for. getService compares it with RuntimeConfig on
     * every call to spot a switch.
     */
    private static boolean fakeMode;

    /**
     * One pool serves all cache reads, blocking service calls and cache writes, so at most five of
     * them run at once and further subscriptions wait in the queue. A cache read can therefore be
     * held up behind five slow network calls.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Single cache instance used by every read and write in this class. clearCache and both evict
     * methods act on this same object.
     */
    private static ResponseCache cache = CacheFactory.getCache();

    /**
     * Builds the service on first use and rebuilds it when RuntimeConfig.isFakeMode() has changed
     * since the last build. For example, turning fake mode on makes the next call return a new
     * FakeApiService. Wrappers call this on a pool thread at subscription time, so a mode switch
     * affects only requests that start afterwards. synchronized stops two pool threads from
     * building and assigning a service at the same moment.
     */
    public static synchronized BankApiService getService() {
        // A null service means this is the first call. The flag comparison catches any later
        // switch between fake and remote.
        if (service == null || fakeMode != RuntimeConfig.isFakeMode()) {
            fakeMode = RuntimeConfig.isFakeMode();
            service = fakeMode ? new FakeApiService() : new RemoteBankApi();
        }

        return service;
    }

    /**
     * Plain pass-through to the shared cache. cachedRequest calls it on a pool thread, never on
     * the caller's thread.
     */
    private static <T extends CommonResponse> T readCachedResponse(Class<T> cls, String cacheTag, long cacheTime) {
        return cache.read(cls, cacheTag, cacheTime);
    }

    /**
     * Функция для трансформации кэшированного значения в Observable
     *
     * @param cls - тип извлекаемого объекта
     * @param cacheTag - кэш тэг
     * @param cacheTime - время кэширования
     * @param <T> - тип извлекаемого объекта (extends CommonResponse)
     * @return - Observable
     */
    private static <T extends CommonResponse> Observable<T> cachedRequest(final Class<T> cls, final String cacheTag, final long cacheTime) {
        // The read runs once per subscription, not when cachedRequest is called, and always emits
        // exactly one value followed by completion. Because of subscribeOn the pool and observeOn
        // the main thread, the flatMap in cacheTransformerWithTag receives this value on the main
        // thread.
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // May be null. null is emitted as an ordinary item, and cacheOrNetwork treats it
                // as a miss.
                T cached = readCachedResponse(cls, cacheTag, cacheTime);
                subscriber.onNext(cached);
                subscriber.onCompleted();
            }
        }).onErrorReturn(new Func1<Throwable, T>() {
            @Override
            public T call(Throwable throwable) {
                // Any exception from the cache read becomes a null item, so a broken or unreadable
                // entry acts like a miss and leads to a network request instead of failing the
                // whole stream.
                return null;
            }
        }).subscribeOn(Schedulers.from(executor)).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Трансформация для записи ответа в кэш
     *
     * @param cacheTag - кэш тэг
     * @param <T> - результирующая модель
     * @return - стандартная трансормация observable
     */
    public static <T extends CommonResponse> Observable.Transformer<T, T> cacheStoreTransformer(final String cacheTag) {
        // The returned transformer can be composed onto any response stream. The tag picks the
        // cache entry, and most wrappers here pass null.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> tObservable) {
                // subscribeOn at this point moves the upstream Observable.create, and with it the
                // blocking service call, onto the pool. doOnNext then writes on that same pool
                // thread before observeOn hands the item to the main thread. Any
                // doOnNext(throwOnError()) composed earlier runs before this write, so a response
                // rejected by that check is never stored.
                return tObservable.subscribeOn(Schedulers.from(executor))
                        .doOnNext(new Action1<T>() {
                            @Override
                            public void call(T t) {
                                // Every item that gets here is written, including bodies with a
                                // failed result when the wrapper has no throwOnError step in
                                // front. An exception thrown by the write itself reaches the
                                // subscriber as onError.
                                cache.write(t, cacheTag);
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            // This callback has no effect. The error still flows on to the
                            // subscriber unchanged.
                            @Override
                            public void call(Throwable throwable) {
                                // do nothing
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Внешний транформер для запросов, который пытается вернуть данные из кэша
     * а если данных нет то выполняет request и сохраняет данные в кэш
     *
     * @param cls - класс данных
     * @param cacheTime - время кэширования
     * @param <T> - результирующая модель
     * @return - Трансформер для Observable
     */
    public static <T extends CommonResponse> Observable.Transformer<T, T> cacheTransformer(final Class<T> cls, final long cacheTime) {
        // Delegates with a null tag. getAccounts and getCards use this form, so their entries are
        // told apart only by the class given here.
        return cacheTransformerWithTag(cls, null, cacheTime);
    }

    /**
     * Тоже что и выше, но с кэш тэгом.
     *
     * @param cls - класс данных
     * @param cacheTag - кэш тэг
     * @param cacheTime - время кэширования
     * @param <T> - результирующая модель
     * @return - Трансформер для Observable
     */
    public static <T extends CommonResponse> Observable.Transformer<T, T> cacheTransformerWithTag(final Class<T> cls, final String cacheTag, final long cacheTime) {
        // The transformer does not run the network stream directly. It subscribes to the cached
        // read first and subscribes to the network stream only when the cache gives null.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> tObservable) {
                // The store step is attached to the network branch only, so a response fetched on
                // a miss is written under the same tag that was just read.
                Observable<T> cachable = tObservable.compose(BankApi.<T>cacheStoreTransformer(cacheTag));
                // On a hit the stored response is emitted, the network stream is never subscribed
                // and nothing is rewritten. For example, a second getCards call gets the stored
                // CardsResponse for as long as the cache returns it for CardsResponse.EXPIRE_TIME.
                // Checks such as throwOnError placed before compose belong to the network branch,
                // so cached items skip them.
                return BankApi.cachedRequest(cls, cacheTag, cacheTime).flatMap(BankApi.cacheOrNetwork(cachable));
            }
        };
    }

    /**
     * Picks the branch for each cached item. null selects the prepared network stream, and any
     * other value is wrapped as a one-item stream.
     */
    private static <T extends CommonResponse> Func1<T, Observable<T>> cacheOrNetwork(final Observable<T> networkRequest) {
        return new Func1<T, Observable<T>>() {
            @Override
            public Observable<T> call(T t) {
                return (t == null) ? networkRequest : Observable.just(t);
            }
        };
    }

    /*
        Обёртки над методами BankApiService
     */
    public static Observable<DevicesListResponse> getDevicesList() {
        // Calls getDevicesList on the current service at subscription time. The response is stored
        // with no tag and no success check, so an unsuccessful body still arrives through onNext.
        return Observable.create(new Observable.OnSubscribe<DevicesListResponse>() {
            @Override
            public void call(Subscriber<? super DevicesListResponse> subscriber) {
                try {
                    DevicesListResponse response = getService().getDevicesList();
                    // Every wrapper in this class follows the same shape: call the service once,
                    // emit whatever it returned, then complete.
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    // An exception from the service call, including a failure to reach it, becomes
                    // onError for this subscription, and nothing is emitted.
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }
    /**
     * Reads AccountsResponse from the cache with the caller's cacheTime and calls getAccounts only
     * on a miss. On the network path an unsuccessful body is thrown as an error before the store
     * step, so only accepted responses are written.
     */
    public static Observable<AccountsResponse> getAccounts(long cacheTime) {
        return Observable.create(new Observable.OnSubscribe<AccountsResponse>() {
            @Override
            public void call(Subscriber<? super AccountsResponse> subscriber) {
                try {
                    AccountsResponse response = getService().getAccounts();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
          .compose(cacheTransformer(AccountsResponse.class, cacheTime));
    }

    /**
     * Same cache-first flow as getAccounts, but the time is fixed to CardsResponse.EXPIRE_TIME, so
     * callers cannot change it. preloadData calls this to fill the cache early.
     */
    public static Observable<CardsResponse> getCards() {
        return Observable.create(new Observable.OnSubscribe<CardsResponse>() {
            @Override
            public void call(Subscriber<? super CardsResponse> subscriber) {
                try {
                    CardsResponse response = getService().getCards();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
                .compose(cacheTransformer(CardsResponse.class, CardsResponse.EXPIRE_TIME));
    }

    /**
     * No cache read and no success check. Each subscription calls getContacts and stores whatever
     * comes back, with no tag.
     */
    public static Observable<ContactsResponse> getContacts() {
        return Observable.create(new Observable.OnSubscribe<ContactsResponse>() {
            @Override
            public void call(Subscriber<? super ContactsResponse> subscriber) {
                try {
                    ContactsResponse response = getService().getContacts();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Same shape as getContacts, for news. Each subscription makes a new request even though the
     * previous result was written to the cache.
     */
    public static Observable<NewsResponse> getNews() {
        return Observable.create(new Observable.OnSubscribe<NewsResponse>() {
            @Override
            public void call(Subscriber<? super NewsResponse> subscriber) {
                try {
                    NewsResponse response = getService().getNews();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * throwOnError runs before the store step. An unsuccessful body therefore reaches the
     * subscriber as MainResponseException or PayloadResponseException, not through onNext, and is
     * never written.
     */
    public static Observable<OffersResponse> getOffers() {
        return Observable.create(new Observable.OnSubscribe<OffersResponse>() {
            @Override
            public void call(Subscriber<? super OffersResponse> subscriber) {
                try {
                    OffersResponse response = getService().getOffers();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
                .compose(cacheStoreTransformer(null));
    }

    /**
     * timestamp is captured and passed unchanged on each subscription. There is no cache read and
     * no success check.
     */
    public static Observable<MessagesResponse> getMessages(final String timestamp) {
        return Observable.create(new Observable.OnSubscribe<MessagesResponse>() {
            @Override
            public void call(Subscriber<? super MessagesResponse> subscriber) {
                try {
                    MessagesResponse response = getService().getMessages(timestamp);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Cache-first lookup of points around a location, stored under a tag built from the search,
     * the coordinates and the page, and read with the caller's cacheTime.
     */
    public static Observable<PointsResponse> getPoints(long cacheTime, Location location, final int page, final String search) {
        // location is dereferenced right away, so a null Location throws NullPointerException from
        // this method, before any Observable is built.
        final String latitude = Double.toString(location.getLatitude());
        final String longitude = Double.toString(location.getLongitude());

        // The cache tag uses the same full-precision coordinates as the request. For search "atm",
        // latitude 55.75, longitude 37.61 and page 2, the tag is "atm_55.75_37.61_2". A null
        // search shows up as the text "null" in the tag.
        String cacheTag = (search + "_" + latitude + "_" + longitude + "_" + page);

        // Points are read from the cache under cacheTag before any request is made. On a hit, the
        // stored response for the same location, search and page is returned.
        return Observable.create(new Observable.OnSubscribe<PointsResponse>() {
            @Override
            public void call(Subscriber<? super PointsResponse> subscriber) {
                try {
                    // Reached only on a cache miss. The result is not checked, so a failed body is
                    // stored under the tag like a successful one.
                    PointsResponse response = getService().getPointsByCoordinates(latitude, longitude, page, search);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheTransformerWithTag(PointsResponse.class, cacheTag, cacheTime));
    }

    /**
     * Tile variant of getPoints. It reads the cache first under a tag built from the search and
     * the tile, with the caller's cacheTime, and no page is involved.
     */
    public static Observable<PointsResponse> getPointsByTile(long cacheTime, final String tile, final String search) {
        // The tag is the search text then the tile key, joined with no separator. For tile "30" and
        // search "atm" it is "atm30". A null search shows up as the text "null" in the tag.
        String cacheTag = search + tile;

        return Observable.create(new Observable.OnSubscribe<PointsResponse>() {
            @Override
            public void call(Subscriber<? super PointsResponse> subscriber) {
                try {
                    // On a miss, tile and search go to the service as given, and the response is
                    // stored under the tag without a success check.
                    PointsResponse response = getService().getPointsByTile(tile, search);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheTransformerWithTag(PointsResponse.class, cacheTag, cacheTime));
    }

    /**
     * Plain fetch and store, untagged, with no success check.
     */
    public static Observable<SubsidiariesResponse> getSubsidiaries() {
        return Observable.create(new Observable.OnSubscribe<SubsidiariesResponse>() {
            @Override
            public void call(Subscriber<? super SubsidiariesResponse> subscriber) {
                try {
                    SubsidiariesResponse response = getService().getSubsidiaries();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    public static Observable<CardDetailResponse> getCardDetail(final String cardId) {
        // Each card id gets its own entry via CacheKeys.cardDetail and is kept for
        // CardDetailResponse.EXPIRE_TIME. A failing result becomes an error before the store step.
        return Observable.create(new Observable.OnSubscribe<CardDetailResponse>() {
            @Override
            public void call(Subscriber<? super CardDetailResponse> subscriber) {
                try {
                    // Runs only when the cache returned nothing for CacheKeys.cardDetail(cardId).
                    // A cached detail is handed back without passing through throwOnError again.
                    CardDetailResponse response = getService().getCardDetail(cardId);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
          .compose(cacheTransformerWithTag(CardDetailResponse.class, CacheKeys.cardDetail(cardId), CardDetailResponse.EXPIRE_TIME));
    }

    /**
     * transRef goes to the service unchanged. A failed result is turned into an error before the
     * store step, so it never reaches onNext or the cache.
     */
    public static Observable<CardLinkResponse> getCardLink(final String transRef) {
        return Observable.create(new Observable.OnSubscribe<CardLinkResponse>() {
            @Override
            public void call(Subscriber<? super CardLinkResponse> subscriber) {
                try {
                    CardLinkResponse response = getService().getCardLink(transRef);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
                .compose(cacheStoreTransformer(null));
    }

    /**
     * Requests the status again on every subscription, with no cache read. The result code is left
     * for the caller to read, because nothing checks it here.
     */
    public static Observable<CheckStatusResponse> getCheckStatus(final String operationRef) {
        return Observable.create(new Observable.OnSubscribe<CheckStatusResponse>() {
            @Override
            public void call(Subscriber<? super CheckStatusResponse> subscriber) {
                try {
                    CheckStatusResponse response = getService().getCheckStatus(operationRef);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Fetched on each subscription and stored untagged, with no success check.
     */
    public static Observable<PaymentCategoriesResponse> getPaymentCategories() {
        return Observable.create(new Observable.OnSubscribe<PaymentCategoriesResponse>() {
            @Override
            public void call(Subscriber<? super PaymentCategoriesResponse> subscriber) {
                try {
                    PaymentCategoriesResponse response = getService().getPaymentCategories();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    public static Observable<PaymentProvidersResponse> getPaymentProviders(final String categoryId) {
        // Search by category. The name slot stays null, and the two flags are the reverse of
        // getPaymentProvidersByName.
        return Observable.create(new Observable.OnSubscribe<PaymentProvidersResponse>() {
            @Override
            public void call(Subscriber<? super PaymentProvidersResponse> subscriber) {
                try {
                    // The response is emitted and stored without a success check.
                    PaymentProvidersResponse response = getService().getPaymentProviders(categoryId, null, false, true);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    public static Observable<PaymentProvidersResponse> getPaymentProvidersByName(final String name) {
        // Search by name. The category slot stays null, and the flags are swapped relative to
        // getPaymentProviders.
        return Observable.create(new Observable.OnSubscribe<PaymentProvidersResponse>() {
            @Override
            public void call(Subscriber<? super PaymentProvidersResponse> subscriber) {
                try {
                    // As in getPaymentProviders, there is no success check and the response is
                    // stored untagged.
                    PaymentProvidersResponse response = getService().getPaymentProviders(null, name, true, false);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Checked with throwOnError, then stored untagged. The cache is never read here, so every
     * subscription makes a request.
     */
    public static Observable<TemplateResponse> getTemplates() {
        return Observable.create(new Observable.OnSubscribe<TemplateResponse>() {
            @Override
            public void call(Subscriber<? super TemplateResponse> subscriber) {
                try {
                    TemplateResponse response = getService().getTemplates();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
          .compose(cacheStoreTransformer(null));
    }

    public static Observable<TemplateResponse> getRecentOperations(final List<String> types, final Integer page) {
        // types and page go to the service unchanged. A failing result becomes an
        // error before the store step.
        return Observable.create(new Observable.OnSubscribe<TemplateResponse>() {
            @Override
            public void call(Subscriber<? super TemplateResponse> subscriber) {
                try {
                    // Returns the same TemplateResponse type as getTemplates, but through a
                    // different service call.
                    TemplateResponse response = getService().getRecentOperations(types, page);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
          .compose(cacheStoreTransformer(null));
    }

    /**
     * requestBody is captured by the anonymous class and sent on every subscription, with
     * transactionState next to it. There is no success check.
     */
    public static Observable<HistoryResponse> getHistory(HistoryRequest requestBody, final String transactionState) {
        return Observable.create(new Observable.OnSubscribe<HistoryResponse>() {
            @Override
            public void call(Subscriber<? super HistoryResponse> subscriber) {
                try {
                    HistoryResponse response = getService().getHistory(requestBody, transactionState);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Fetches the restrictions for one card on every subscription. Unlike getCardLimits, it never
     * reads the cache.
     */
    public static Observable<CardRestrictionsResponse> getCardRestrictions(final String cardId) {
        return Observable.create(new Observable.OnSubscribe<CardRestrictionsResponse>() {
            @Override
            public void call(Subscriber<? super CardRestrictionsResponse> subscriber) {
                try {
                    CardRestrictionsResponse response = getService().getCardRestrictions(cardId);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Cache-first per card. The tag is CardLimitsResponse.CACHE_TAG formatted with cardId, read
     * with CardLimitsResponse.EXPIRE_TIME. Changes sent through changeCardLimitValue or
     * changeCardLimitState do not touch this entry; evictCacheTag with CardLimitsResponse.class
     * and the same tag removes it.
     */
    public static Observable<CardLimitsResponse> getCardLimits(final String cardId) {
        return Observable.create(new Observable.OnSubscribe<CardLimitsResponse>() {
            @Override
            public void call(Subscriber<? super CardLimitsResponse> subscriber) {
                try {
                    CardLimitsResponse response = getService().getCardLimits(cardId);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
          .compose(cacheTransformerWithTag(CardLimitsResponse.class, String.format(CardLimitsResponse.CACHE_TAG, cardId), CardLimitsResponse.EXPIRE_TIME));
    }

    /**
     * Sends the check request and stores the response untagged. A failed result still arrives
     * through onNext, so the caller reads the outcome from the body.
     */
    public static Observable<PaymentCheckResponse> checkPayment(final PaymentCheckRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<PaymentCheckResponse>() {
            @Override
            public void call(Subscriber<? super PaymentCheckResponse> subscriber) {
                try {
                    PaymentCheckResponse response = getService().checkPayment(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Takes a TemplatesCheckRequest like checkTemplate but calls checkRecent. Both return
     * PaymentCheckResponse without a success check.
     */
    public static Observable<PaymentCheckResponse> checkRecent(final TemplatesCheckRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<PaymentCheckResponse>() {
            @Override
            public void call(Subscriber<? super PaymentCheckResponse> subscriber) {
                try {
                    PaymentCheckResponse response = getService().checkRecent(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Counterpart of checkRecent that calls checkTemplate with the same kind of request.
     */
    public static Observable<PaymentCheckResponse> checkTemplate(final TemplatesCheckRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<PaymentCheckResponse>() {
            @Override
            public void call(Subscriber<? super PaymentCheckResponse> subscriber) {
                try {
                    PaymentCheckResponse response = getService().checkTemplate(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Fetched on each subscription and stored untagged, with no success check.
     */
    public static Observable<AnnouncementsResponse> getAnnouncements() {
        return Observable.create(new Observable.OnSubscribe<AnnouncementsResponse>() {
            @Override
            public void call(Subscriber<? super AnnouncementsResponse> subscriber) {
                try {
                    AnnouncementsResponse response = getService().getAnnouncements();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * There is no cache read, so rates are requested again for every subscription even though each
     * result is written to the cache.
     */
    public static Observable<RatesResponse> getRates() {
        return Observable.create(new Observable.OnSubscribe<RatesResponse>() {
            @Override
            public void call(Subscriber<? super RatesResponse> subscriber) {
                try {
                    RatesResponse response = getService().getRates();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Checked with throwOnError before storing, so only a successful capabilities body is ever
     * written.
     */
    public static Observable<CapabilitiesResponse> getCapabilities() {
        return Observable.create(new Observable.OnSubscribe<CapabilitiesResponse>() {
            @Override
            public void call(Subscriber<? super CapabilitiesResponse> subscriber) {
                try {
                    CapabilitiesResponse response = getService().getCapabilities();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
          .compose(cacheStoreTransformer(null));
    }

    /**
     * Plain fetch and store, with no check and no cache read.
     */
    public static Observable<AboutResponse> getAbout() {
        return Observable.create(new Observable.OnSubscribe<AboutResponse>() {
            @Override
            public void call(Subscriber<? super AboutResponse> subscriber) {
                try {
                    AboutResponse response = getService().getAbout();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * The service method is enroll. options is the caller's map, read when the request runs, so
     * changes made to it before subscription are sent.
     */
    public static Observable<EnrollmentResponse> getEnrollment(final Map<String, String> options) {
        return Observable.create(new Observable.OnSubscribe<EnrollmentResponse>() {
            @Override
            public void call(Subscriber<? super EnrollmentResponse> subscriber) {
                try {
                    EnrollmentResponse response = getService().enroll(options);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Fetches the profile on each subscription and stores it untagged, with no success check.
     */
    public static Observable<ProfileResponse> getProfile() {
        return Observable.create(new Observable.OnSubscribe<ProfileResponse>() {
            @Override
            public void call(Subscriber<? super ProfileResponse> subscriber) {
                try {
                    ProfileResponse response = getService().getProfile();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    public static Observable<MainResponse> getMainWithLogin(final String version, final String modelName) {
        // version goes in the first argument of changeCard and modelName in the third. All other
        // arguments are null.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    // Uses the same changeCard slots as renameCard, with version in the card-id
                    // slot and modelName in the name slot.
                    MainResponse response = getService().changeCard(version, null, modelName, null, null, null, null);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls setProfileRegions with cardIds, the same service call as updateRegions, and has no
     * success check.
     */
    public static Observable<MainResponse> getMainByList(final List<String> cardIds) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().setProfileRegions(cardIds);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls requestCardOtp like the requestCardOtp wrapper, but adds throwOnError. A failed body
     * is an error here and an onNext item there.
     */
    public static Observable<MainResponse> getMainByString(final String cardId) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().requestCardOtp(cardId);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
          .compose(cacheStoreTransformer(null));
    }

    /**
     * Calls deleteTemplate like the deleteTemplate wrapper, but without its throwOnError step, so
     * a failed deletion is emitted as a normal item and stored.
     */
    public static Observable<MainResponse> getMainByProduct(final String productId) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().deleteTemplate(productId);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Sends deviceId to the service's detachDevice. getMainByCode makes the identical call. There
     * is no success check.
     */
    public static Observable<MainResponse> detachDevice(final String deviceId) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().detachDevice(deviceId);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls logout on whichever service getService returns at subscription time, and stores the
     * response untagged without a check. It does not clear the cache; clearCache is a separate
     * call.
     */
    public static Observable<MainResponse> logout() {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().logout();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Same service call and the same throwOnError step as attachDevice, with userProfileId and
     * applicationId in its two slots.
     */
    public static Observable<MainResponse> getMainByPair(final String userProfileId, final String applicationId) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().attachDevice(userProfileId, applicationId);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
          .compose(cacheStoreTransformer(null));
    }

    /**
     * Calls changeDevice, as registerDevice does, with clientEmail and clientPhone in its two
     * slots.
     */
    public static Observable<MainResponse> getMainByEmailPhone(final String clientEmail, final String clientPhone) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().changeDevice(clientEmail, clientPhone);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls changeExpiredPassword with the three strings in order, the same call as the
     * changeExpiredPassword wrapper.
     */
    public static Observable<MainResponse> getMainByTriple(final String applicationId, final String code, final String data) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().changeExpiredPassword(applicationId, code, data);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls confirmUser, like the confirmUser wrapper, with the three strings in order.
     */
    public static Observable<MainResponse> getMainByTripleAlternate(final String applicationId, final String code, final String data) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().confirmUser(applicationId, code, data);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls confirmPasswordReset, the same call as confirmRestoreCode.
     */
    public static Observable<MainResponse> getMainByTripleExtended(final String applicationId, final String code, final String data) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().confirmPasswordReset(applicationId, code, data);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    public static Observable<MainResponse> setCardSecurityFlag(final String cardId, final boolean enabled) {
        // true sends 1 and false sends 0 in the fifth argument of changeCard (securityFlags).
        // setCardActive puts the same 1 or 0 in the fourth (active), so the two are not
        // interchangeable.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    // Only the card id and the flag are set; every other changeCard slot is null.
                    MainResponse response = getService().changeCard(cardId, null, null, null, enabled ? 1 : 0, null, null);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Passes deviceCode, deviceId and deviceName in that order, with no success check.
     */
    public static Observable<MainResponse> confirmDevice(final String deviceCode, final String deviceId, final String deviceName) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().confirmDevice(deviceCode, deviceId, deviceName);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    public static Observable<MainResponse> performCardStatusChange(final String confirmValue, final String cardId, final String operationId) {
        // Unlike confirmDevice and getMainByTriple*, this checks the result before storing.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    // Arguments go in the order confirmValue, cardId, operationId.
                    MainResponse response = getService().performCardStatusChange(confirmValue, cardId, operationId);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
          .compose(cacheStoreTransformer(null));
    }

    /**
     * Calls renameTemplate with applicationId and value. Unlike the renameTemplate wrapper, it has
     * no throwOnError step.
     */
    public static Observable<MainResponse> getMainByFlag(final String applicationId, final String value) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().renameTemplate(applicationId, value);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Same service call as login and checkPassword, with login, password and deviceId in order.
     */
    public static Observable<MainResponse> getMainWithHeaders(final String login, final String password, final String deviceId) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().login(login, password, deviceId);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls requestPasswordReset, the same call made by requestPasswordReset and
     * resendRestoreCode.
     */
    public static Observable<MainResponse> getMainByStr(final String title) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().requestPasswordReset(title);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls join, as join and resendConfirmationCode do.
     */
    public static Observable<MainResponse> getMainByText(final String title) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().join(title);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls subscribePushNotifications, the same call as registerToken.
     */
    public static Observable<MainResponse> getMainByTitle(final String title) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().subscribePushNotifications(title);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls setJoinPassword, the same call as setPassword.
     */
    public static Observable<MainResponse> getMainByParam(final String title) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().setJoinPassword(title);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls requestOtp, as resendSmsCode does, but without its throwOnError step.
     */
    public static Observable<MainResponse> getMainByLabel(final String title) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().requestOtp(title);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    public static Observable<MainResponse> attachDevice(final String deviceId, final String deviceKey) {
        // The device id and key go to the service as given. A failing result becomes an error
        // before the store step.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    // getMainByPair makes the same service call with the same check.
                    MainResponse response = getService().attachDevice(deviceId, deviceKey);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
            .compose(cacheStoreTransformer(null));
    }

    /**
     * Passes its argument to detachDevice, exactly like the detachDevice wrapper.
     */
    public static Observable<MainResponse> getMainByCode(final String title) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().detachDevice(title);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls sendDeviceInfo, the same call as sendAppVersion.
     */
    public static Observable<MainResponse> getMainByKey(final String key) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().sendDeviceInfo(key);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls deleteRecent with value, with no success check.
     */
    public static Observable<MainResponse> getMainByValue(final String value) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().deleteRecent(value);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    public static Observable<MainResponse> saveTemplate(final String recentOperationId, final String name, final boolean overwrite) {
        // The result is checked before the store step. overwrite goes to the service unchanged.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    // Arguments go in the order recentOperationId, name, overwrite.
                    MainResponse response = getService().saveTemplate(recentOperationId, name, overwrite);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
          .compose(cacheStoreTransformer(null));
    }

    public static Observable<MainResponse> setCardActive(final String cardId, final boolean active, final String securityCode) {
        // securityCode goes in the second argument of changeCard and active, as 1 or 0, in the
        // fourth. Compare setCardSecurityFlag, which uses the fifth.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    // Every other changeCard slot stays null.
                    MainResponse response = getService().changeCard(cardId, securityCode, null, active ? 1 : 0, null, null, null);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Takes a RecentExecuteRequest, the same request type as executeRecent, but calls
     * executeTemplate. The result is emitted without a success check and also written to the
     * cache.
     */
    public static Observable<CommonExecuteResponse> executeTemplate(final RecentExecuteRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<CommonExecuteResponse>() {
            @Override
            public void call(Subscriber<? super CommonExecuteResponse> subscriber) {
                try {
                    CommonExecuteResponse response = getService().executeTemplate(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Same request type as executeTemplate, different service call. Like every wrapper here, each
     * new subscription sends the request again.
     */
    public static Observable<CommonExecuteResponse> executeRecent(final RecentExecuteRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<CommonExecuteResponse>() {
            @Override
            public void call(Subscriber<? super CommonExecuteResponse> subscriber) {
                try {
                    CommonExecuteResponse response = getService().executeRecent(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * The Observable is cold, so each subscription sends the payment again. Subscribe once for
     * each intended execution. The result is stored untagged and not checked.
     */
    public static Observable<CommonExecuteResponse> executePayment(final PaymentExecuteRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<CommonExecuteResponse>() {
            @Override
            public void call(Subscriber<? super CommonExecuteResponse> subscriber) {
                try {
                    CommonExecuteResponse response = getService().executePayment(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Takes a TransferCheckRequest like checkRepayment and emits the CommonCheckResponse without a
     * check.
     */
    public static Observable<CommonCheckResponse> checkTransfer(final TransferCheckRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<CommonCheckResponse>() {
            @Override
            public void call(Subscriber<? super CommonCheckResponse> subscriber) {
                try {
                    CommonCheckResponse response = getService().checkTransfer(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Same request type as checkTransfer, but calls checkRepayment.
     */
    public static Observable<CommonCheckResponse> checkRepayment(final TransferCheckRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<CommonCheckResponse>() {
            @Override
            public void call(Subscriber<? super CommonCheckResponse> subscriber) {
                try {
                    CommonCheckResponse response = getService().checkRepayment(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Same TransferExecuteRequest type as executeTransfer, but a different service call. It is
     * repeated on every subscription.
     */
    public static Observable<CommonExecuteResponse> executeRepayment(final TransferExecuteRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<CommonExecuteResponse>() {
            @Override
            public void call(Subscriber<? super CommonExecuteResponse> subscriber) {
                try {
                    CommonExecuteResponse response = getService().executeRepayment(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Sends the transfer on each subscription and emits the result without a success check.
     */
    public static Observable<CommonExecuteResponse> executeTransfer(final TransferExecuteRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<CommonExecuteResponse>() {
            @Override
            public void call(Subscriber<? super CommonExecuteResponse> subscriber) {
                try {
                    CommonExecuteResponse response = getService().executeTransfer(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Sends the DynamicPaymentStepRequest and emits the PaymentStepResponse, with no success check
     * and no cache read.
     */
    public static Observable<PaymentStepResponse> getPaymentStep(final DynamicPaymentStepRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<PaymentStepResponse>() {
            @Override
            public void call(Subscriber<? super PaymentStepResponse> subscriber) {
                try {
                    PaymentStepResponse response = getService().getPaymentStep(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    public static Observable<OperationRequestResponse> requestCardStatusChange(final String cardId, final int status) {
        // status is passed as given. A failing result becomes an error before the store step.
        return Observable.create(new Observable.OnSubscribe<OperationRequestResponse>() {
            @Override
            public void call(Subscriber<? super OperationRequestResponse> subscriber) {
                try {
                    // cardId goes first, then status.
                    OperationRequestResponse response = getService().requestCardStatusChange(cardId, status);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
          .compose(cacheStoreTransformer(null));
    }

    public static Observable<OperationConfirmResponse> confirmCardStatusChange(String cardId, ConfirmRequest.ConfirmationStrategy confirmationStrategy, Map<String, String> confirmationData) {
        // The card id, the strategy and the confirmation data are captured here and sent when
        // the request runs. A failing result becomes an error before storing.
        return Observable.create(new Observable.OnSubscribe<OperationConfirmResponse>() {
            @Override
            public void call(Subscriber<? super OperationConfirmResponse> subscriber) {
                try {
                    // confirmationData is the caller's map, read at the moment the request runs.
                    OperationConfirmResponse response = getService().confirmCardStatusChange(cardId, confirmationStrategy, confirmationData);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
          .compose(cacheStoreTransformer(null));
    }

    /**
     * No success check. The response is stored untagged and emitted.
     */
    public static Observable<GetConfirmationStrategiesResponse> getConfirmationStrategies(final GetConfirmationStrategiesRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<GetConfirmationStrategiesResponse>() {
            @Override
            public void call(Subscriber<? super GetConfirmationStrategiesResponse> subscriber) {
                try {
                    GetConfirmationStrategiesResponse response = getService().getConfirmationStrategies(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Does not evict or update any cached data. getCardRestrictions never reads the cache, so its
     * next call fetches fresh restrictions anyway.
     */
    public static Observable<CardRestrictionChangeResponse> changeCardRestrictions(final CardRestrictionChangeRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<CardRestrictionChangeResponse>() {
            @Override
            public void call(Subscriber<? super CardRestrictionChangeResponse> subscriber) {
                try {
                    CardRestrictionChangeResponse response = getService().changeCardRestrictions(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Leaves the cached CardLimitsResponse for the card as it is, so getCardLimits can keep
     * returning the stored limits until that entry is evicted with evictCacheTag or no longer
     * returned by the cache.
     */
    public static Observable<CardLimitsChangeResponse> changeCardLimitValue(final CardLimitsChangeRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<CardLimitsChangeResponse>() {
            @Override
            public void call(Subscriber<? super CardLimitsChangeResponse> subscriber) {
                try {
                    CardLimitsChangeResponse response = getService().changeCardLimitValue(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Same request type as changeCardLimitValue but calls changeCardLimitState. The same
     * cached-limits caveat applies.
     */
    public static Observable<CardLimitsChangeResponse> changeCardLimitState(final CardLimitsChangeRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<CardLimitsChangeResponse>() {
            @Override
            public void call(Subscriber<? super CardLimitsChangeResponse> subscriber) {
                try {
                    CardLimitsChangeResponse response = getService().changeCardLimitState(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Sends the request body to getDictionaryContent. There is no cache read, so the content is
     * fetched on every subscription.
     */
    public static Observable<DictionaryContentResponse> getDictionary(final DictionaryContentRequest requestBody) {
        return Observable.create(new Observable.OnSubscribe<DictionaryContentResponse>() {
            @Override
            public void call(Subscriber<? super DictionaryContentResponse> subscriber) {
                try {
                    DictionaryContentResponse response = getService().getDictionaryContent(requestBody);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Sends operationId to cancelOperation. The response is stored and emitted without a check.
     */
    public static Observable<CancelOperationResponse> cancelOperation(final String operationId) {
        return Observable.create(new Observable.OnSubscribe<CancelOperationResponse>() {
            @Override
            public void call(Subscriber<? super CancelOperationResponse> subscriber) {
                try {
                    CancelOperationResponse response = getService().cancelOperation(operationId);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls completeTemplate with the request, with no success check.
     */
    public static Observable<OperationCompleteResponse> completeTemplateOperation(final OperationCompleteRequest completeRequest) {
        return Observable.create(new Observable.OnSubscribe<OperationCompleteResponse>() {
            @Override
            public void call(Subscriber<? super OperationCompleteResponse> subscriber) {
                try {
                    OperationCompleteResponse response = getService().completeTemplate(completeRequest);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls completeTransfer with the request, with no success check.
     */
    public static Observable<OperationCompleteResponse> completeTransferOperation(final OperationCompleteRequest completeRequest) {
        return Observable.create(new Observable.OnSubscribe<OperationCompleteResponse>() {
            @Override
            public void call(Subscriber<? super OperationCompleteResponse> subscriber) {
                try {
                    OperationCompleteResponse response = getService().completeTransfer(completeRequest);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls completeRepayment, the same call as completeRepaymentOperation.
     */
    public static Observable<OperationCompleteResponse> completeOperationExtended(final OperationCompleteRequest completeRequest) {
        return Observable.create(new Observable.OnSubscribe<OperationCompleteResponse>() {
            @Override
            public void call(Subscriber<? super OperationCompleteResponse> subscriber) {
                try {
                    OperationCompleteResponse response = getService().completeRepayment(completeRequest);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Calls completeRecent, the same call as completeRecentOperation.
     */
    public static Observable<OperationCompleteResponse> completeOperationAlternate(final OperationCompleteRequest completeRequest) {
        return Observable.create(new Observable.OnSubscribe<OperationCompleteResponse>() {
            @Override
            public void call(Subscriber<? super OperationCompleteResponse> subscriber) {
                try {
                    OperationCompleteResponse response = getService().completeRecent(completeRequest);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * A separate service call from getCards, with no cache read and no check, so it never uses the
     * cached CardsResponse entry.
     */
    public static Observable<CardsNonFinancialResponse> getCardsNonFinancial() {
        return Observable.create(new Observable.OnSubscribe<CardsNonFinancialResponse>() {
            @Override
            public void call(Subscriber<? super CardsNonFinancialResponse> subscriber) {
                try {
                    CardsNonFinancialResponse response = getService().getCardsNonFinancial();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    public static Observable<MainResponse> sendMail(final String email, final String operationId, final String fee) {
        // The e-mail, operation id and fee are passed through unchanged. A failing result becomes
        // an error before the store step.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    // Arguments go in the order email, operationId, fee.
                    MainResponse response = getService().sendMail(email, operationId, fee);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
          .compose(cacheStoreTransformer(null));
    }

    /**
     * A failing or slow service call never reaches onError. After 30 seconds, or on any exception
     * from the service, subscribers get a synthetic MainResponse in its place. After a timeout the
     * blocking call still holds its pool thread until it returns, and its late result is dropped.
     */
    public static Observable<MainResponse> checkSession() {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().checkSession();
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).timeout(30, TimeUnit.SECONDS)
          .onErrorReturn(new Func1<Throwable, MainResponse>() {
              @Override
              public MainResponse call(Throwable throwable) {
                  // A new body is built for each failure. It then passes through the store step
                  // like a real response, so it is written to the cache.
                  MainResponse result = new MainResponse();
                  // Only the result is set on the synthetic body.
                  result.setResult(-101);

                  StringBuilder sb = new StringBuilder();
                  sb.append("Cannot check session. Return response with result == ").append(result.getResult());
                  return result;
              }
          })
          .compose(cacheStoreTransformer(null));
    }

    /**
     * Signs in with login and password; key is sent as the device id. Reaches ApiPath.LOGIN.
     */
    public static Observable<MainResponse> login(final String login, final String password, final String key) {
        // No throwOnError step, so an unsuccessful sign-in arrives through onNext and the caller
        // reads the result.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().login(login, password, key);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Checks the password of the given login by signing in again (ApiPath.LOGIN); the caller reads the result.
     */
    public static Observable<MainResponse> checkPassword(final String login, final String password, final String key) {
        // Same pipeline as login. Both store the response untagged.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().login(login, password, key);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Registers this device under the given name for the user (ApiPath.CHANGE_DEVICE).
     */
    public static Observable<MainResponse> registerDevice(final String deviceId, final String deviceName) {
        // Passes deviceId and deviceName in the two slots of changeDevice, with no check.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().changeDevice(deviceId, deviceName);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Starts joining: the server sends a confirmation code for the phone number (ApiPath.JOIN).
     */
    public static Observable<MainResponse> join(final String phoneNumber) {
        // No success check. resendConfirmationCode makes exactly the same call.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().join(phoneNumber);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Asks the server to send the join confirmation code again (ApiPath.JOIN).
     */
    public static Observable<MainResponse> resendConfirmationCode(final String phoneNumber) {
        // Identical request to join.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().join(phoneNumber);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Confirms joining with the received code, the device id and the device key (ApiPath.USER_CONFIRM).
     */
    public static Observable<MainResponse> confirmUser(final String code, final String deviceId, final String deviceKey) {
        // Arguments go in the order code, deviceId, deviceKey, with no success check.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().confirmUser(code, deviceId, deviceKey);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Sets the first password after joining (ApiPath.INITIALIZE).
     */
    public static Observable<MainResponse> setPassword(final String password) {
        // Calls setJoinPassword. The reset flow uses setResetPassword through restorePassword
        // instead.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().setJoinPassword(password);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Requests a password reset for the login; the server sends a code (ApiPath.REQUEST_PASSWORD_RESET).
     */
    public static Observable<MainResponse> requestPasswordReset(final String login) {
        // No success check. resendRestoreCode repeats the same call.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().requestPasswordReset(login);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Asks the server to send the password reset code again (ApiPath.REQUEST_PASSWORD_RESET).
     */
    public static Observable<MainResponse> resendRestoreCode(final String login) {
        // Same call as requestPasswordReset.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().requestPasswordReset(login);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Confirms the password reset with the received code, the device id and the device key (ApiPath.PASSWORD_RESET_CONFIRM).
     */
    public static Observable<MainResponse> confirmRestoreCode(final String code, final String deviceId, final String deviceKey) {
        // Calls confirmPasswordReset with code, deviceId and deviceKey in that order.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().confirmPasswordReset(code, deviceId, deviceKey);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Sets the new password at the end of a password reset (ApiPath.PASSWORD_RESET_SET).
     */
    public static Observable<MainResponse> restorePassword(final String password) {
        // Calls setResetPassword and emits the response without a check.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().setResetPassword(password);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Replaces an expired password of the login, sent with the device id
     * (ApiPath.PASSWORD_CHANGE_EXPIRED).
     */
    public static Observable<MainResponse> changeExpiredPassword(final String login, final String newPassword, final String deviceId) {
        // login, newPassword and deviceId go to the service in that order.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().changeExpiredPassword(login, newPassword, deviceId);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Changes the password of the signed-in user (ApiPath.CHANGE_PASSWORD).
     */
    public static Observable<MainResponse> changePassword(final String currentPassword, final String newPassword) {
        // currentPassword goes first, then newPassword. There is no success check, so an
        // unsuccessful result arrives through onNext.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().changePassword(currentPassword, newPassword);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Reports the app version with the device data (ApiPath.POST_DEVICE_INFO).
     */
    public static Observable<MainResponse> sendAppVersion(final String versionName) {
        // Passes versionName as the only argument of sendDeviceInfo.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().sendDeviceInfo(versionName);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Subscribes the device's push token to notifications (ApiPath.PUSH_NOTIFICATIONS_SUBSCRIBE).
     */
    public static Observable<MainResponse> registerToken(final String token) {
        // The token is passed unchanged, with no check.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().subscribePushNotifications(token);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Stores the regions chosen for the profile (ApiPath.SET_PROFILE_REGIONS).
     */
    public static Observable<MainResponse> updateRegions(final List<String> regionIds) {
        // regionIds is the caller's list, read when the request runs.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().setProfileRegions(regionIds);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Deletes a saved template (ApiPath.TEMPLATE_DELETE).
     */
    public static Observable<MainResponse> deleteTemplate(final String uid) {
        // throwOnError runs before the store step, so a failed deletion reaches the subscriber's
        // error callback and is not written.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().deleteTemplate(uid);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError()).compose(cacheStoreTransformer(null));
    }

    /**
     * Renames a saved template (ApiPath.TEMPLATE_CHANGE).
     */
    public static Observable<MainResponse> renameTemplate(final String uid, final String name) {
        // Same check-then-store order as deleteTemplate.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().renameTemplate(uid, name);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError()).compose(cacheStoreTransformer(null));
    }

    /**
     * Renames a card (ApiPath.CHANGE_CARD with the card and its new name).
     */
    public static Observable<MainResponse> renameCard(final String cardId, final String name) {
        // name goes in the third slot of changeCard, the slot getMainWithLogin fills with
        // modelName. Every other slot is null.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().changeCard(cardId, null, name, null, null, null, null);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Requests a one-time password for an operation on the card (ApiPath.REQUEST_OTP by card).
     */
    public static Observable<MainResponse> requestCardOtp(final String cardId) {
        // Same call as getMainByString, but without throwOnError.
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    MainResponse response = getService().requestCardOtp(cardId);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Sends the SMS code of the operation again (ApiPath.REQUEST_OTP by transRef). The caller only handles
     * errors, so a failing result is turned into one.
     */
    public static Observable<MainResponse> resendSmsCode(final String transRef) {
        return Observable.create(new Observable.OnSubscribe<MainResponse>() {
            @Override
            public void call(Subscriber<? super MainResponse> subscriber) {
                try {
                    // The same requestOtp call that getMainByLabel makes without the check.
                    MainResponse response = getService().requestOtp(transRef);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).doOnNext(throwOnError())
          .compose(cacheStoreTransformer(null));
    }

    /**
     * Completes a repeated recent operation (ApiPath.RECENT_COMPLETE).
     */
    public static Observable<OperationCompleteResponse> completeRecentOperation(final OperationCompleteRequest completeRequest) {
        // Calls completeRecent and emits without a success check.
        return Observable.create(new Observable.OnSubscribe<OperationCompleteResponse>() {
            @Override
            public void call(Subscriber<? super OperationCompleteResponse> subscriber) {
                try {
                    OperationCompleteResponse response = getService().completeRecent(completeRequest);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Completes a credit repayment (ApiPath.REPAYMENT_COMPLETE).
     */
    public static Observable<OperationCompleteResponse> completeRepaymentOperation(final OperationCompleteRequest completeRequest) {
        // Calls completeRepayment and emits without a success check.
        return Observable.create(new Observable.OnSubscribe<OperationCompleteResponse>() {
            @Override
            public void call(Subscriber<? super OperationCompleteResponse> subscriber) {
                try {
                    OperationCompleteResponse response = getService().completeRepayment(completeRequest);
                    subscriber.onNext(response);

                    subscriber.onCompleted();
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }).compose(cacheStoreTransformer(null));
    }

    /**
     * Fills the response cache with the cards and accounts right after sign-in, so the first
     * screens are answered from it. Fire and forget: a failure only leaves the cache empty.
     */
    public static void preloadData() {
        // Both subscriptions start at once and run on the pool in parallel. Their items arrive on
        // the main thread and are ignored. errorHandler(null) has every target null, so errors are
        // dropped without any action. The subscriptions are not kept, so they cannot be cancelled.
        getCards().subscribe(new Action1<CardsResponse>() {
            @Override
            public void call(CardsResponse response) {
                // stored by the cache step
            }
        }, errorHandler(null));
        // Uses AccountsResponse.EXPIRE_TIME as the cache time, the same way getCards fixes
        // CardsResponse.EXPIRE_TIME. If the cache already returns an entry, no request is made.
        getAccounts(AccountsResponse.EXPIRE_TIME).subscribe(new Action1<AccountsResponse>() {
            @Override
            public void call(AccountsResponse response) {
                // stored by the cache step
            }
        }, errorHandler(null));
    }

    /**
     * Empties the shared cache through cache.remove(). The service and the pool are untouched.
     */
    public static void clearCache() {
        cache.remove();
    }

    /**
     * Drops the entries for one response class. The raw Class parameter accepts any type.
     */
    public static void evictCache(Class cls) {
        cache.evict(cls);
    }

    /**
     * Drops one tagged entry, for example the per-card tag that getCardLimits builds with
     * String.format(CardLimitsResponse.CACHE_TAG, cardId).
     */
    public static void evictCacheTag(Class cls, String cacheTag) {
        cache.evict(cls, cacheTag);
    }

    /**
     * Returns an exception for the first failing layer without throwing it, or null when the body
     * is accepted. throwOnError is what throws. A null body yields null, because both checks skip
     * it.
     */
    public static RuntimeException checkResponse(MainResponse body) {
        RuntimeException exception = null;

        // Only a CustomScenarioResponse whose own result is success or 126 has its embedded
        // CommonPayloadResponse inspected. A failing payload is returned at once and takes
        // precedence over the outer result.
        if (body instanceof CustomScenarioResponse && (body.isSuccess() || body.getResult() == 126)) {
            CommonPayloadResponse payloadResponse = ((CustomScenarioResponse) body).getResponseInstance(CommonPayloadResponse.class);
            // A missing or successful payload falls through to the outer check. A 126 body is
            // still reported as MainResponseException if isSuccess is false for it.
            if (payloadResponse != null && !payloadResponse.isSuccess()) {
                return new PayloadResponseException(payloadResponse);
            }
        }

        // For example, a plain MainResponse whose isSuccess is false yields a
        // MainResponseException wrapping that body.
        if (body != null && !body.isSuccess()) {
            exception = new MainResponseException(body);
        }
        return exception;
    }

    /**
     * Meant as a doOnNext step placed before the store transformer. RxJava turns the thrown
     * exception into onError, so the item never reaches later operators or the cache write. The
     * generic type lets one call fit any MainResponse subtype.
     */
    public static <Response extends MainResponse> Action1<Response> throwOnError() {
        return new Action1<Response>() {
            @Override
            public void call(Response body) {
                RuntimeException intercepted = checkResponse(body);
                if (intercepted != null) {
                    throw intercepted;
                }
            }
        };
    }

    /**
     * Forwards errors to the given handler only. With null it does nothing at all.
     */
    public static Action1<Throwable> errorHandler(final ErrorHandler targetErrorHandler) {
        return buildErrorHandler(targetErrorHandler, null, null);
    }

    /**
     * Runs the handler, then also dismisses the dialog.
     */
    public static Action1<Throwable> errorHandlerWithDialog(final ErrorHandler targetErrorHandler, final Dialog dialog) {
        return buildErrorHandler(targetErrorHandler, dialog, null);
    }

    /**
     * Each of the three targets is optional and skipped when null. The order is the handler first,
     * then the dialog dismissal, then the refresh indicator turned off. For streams that pass
     * through cacheStoreTransformer the error arrives on the main thread, which is where the
     * dialog and layout calls run.
     */
    public static Action1<Throwable> buildErrorHandler(final ErrorHandler targetErrorHandler, final Dialog dialogToDismiss, final SwipeRefreshLayout refreshLayout) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (targetErrorHandler != null) {
                    targetErrorHandler.handleThrowable(throwable);
                }
                if (dialogToDismiss != null) {
                    dialogToDismiss.dismiss();
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        };
    }
}
