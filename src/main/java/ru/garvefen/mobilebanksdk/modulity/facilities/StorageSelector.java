/*
 * Selector contract: builds an Intent for choosing a source that matches a MoneyStorageEntry,
 * taking a title, card-number visibility and a style, and resolves a MoneyStorage into a
 * PaymentSourceItem through an Observable.
 */
package ru.garvefen.mobilebanksdk.modulity.facilities;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import rx.Observable;

public interface StorageSelector {
    enum Style implements Serializable {
        NORMAL(0),
        COMPLEX(1);

        private int code;

        Style(int code) {
            this.code = code;
        }

        /**
         * Unmatched codes fall back to NORMAL, so fromInt(5) gives NORMAL; toInt and fromInt
         * round-trip the two defined codes.
         */
        public static Style fromInt(int code) {
            for (Style style : Style.values()) {
                if (style.toInt() == code) {
                    return style;
                }
            }
            return NORMAL;
        }

        public int toInt(){
            return code;
        }
    }
    Intent createIntent(Context context,
                        MoneyStorageEntry moneyStorageEntry,
                        String title,
                        boolean showCardNumbers,
                        Style style);

    Observable<PaymentSourceItem> selectStorage(MoneyStorage moneyStorage);
}
