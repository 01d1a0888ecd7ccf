/*
 * Maps domain values such as statuses, card categories, brands, currencies and location types to
 * Android string, drawable or color values, and builds map marker bitmaps. Currency lookups first
 * pass through CurrencyCode.fromCode, so null and unrecognised codes take the UNKNOWN path.
 * getCurrencyNameRes returns -1 for codes without a name, which MoneyFormatter reads as "show the
 * raw code". The marker builders load drawables through BaseBankApplication.getAppContext() and
 * halve them before handing them to the Maps descriptor factory.
 */
package ru.garvefen.mobilebanksdk.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.AppColors;
import ru.garvefen.mobilebanksdk.DrawableIds;
import ru.garvefen.mobilebanksdk.StringIds;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.OperationStatus;
import ru.garvefen.mobilebanksdk.model.OperationTemplate;
import ru.garvefen.mobilebanksdk.model.Point;

public class ResourceMapper implements AmountResolver {

    public static int getStatusLabel(OperationStatus.Status type) {
        switch (type) {
            case PROCESSING:   return StringIds.statusProcessing;
            case COMPLETED:  return StringIds.statusCompleted;
            case REJECTED:   return StringIds.statusRejected;
            case CANCELLED:  return StringIds.statusCancelled;
        }

        // Reached for any Status without a case above. A null type throws NullPointerException at
        // the switch instead.
        throw new Resources.NotFoundException();
    }

    @Override
    public int resolve(Card card) {
        return (card.isStateActive()) ? DrawableIds.cardStateActive : DrawableIds.cardStateInactive;
    }

    /**
     * Any code without a case, such as 5 or -1, gets the generic requestStatusOther text.
     */
    public static int getRequestStatusText(int code) {
        switch (code) {
            case 0:
                return StringIds.requestStatus0;
            case 1:
                return StringIds.requestStatus1;
            case 10:
                return StringIds.requestStatus10;
            case 12:
                return StringIds.requestStatus12;
            case 20:
                return StringIds.requestStatus20;
            case 21:
                return StringIds.requestStatus21;
            case 99:
                return StringIds.requestStatus99;
            default:
                return StringIds.requestStatusOther;
        }
    }


    public static int getActiveStateIcon(boolean active) {
        return active ? DrawableIds.activeState : DrawableIds.inactiveState;
    }

    /**
     * @param card credit or debit card.
     * @return String resource ID of the card category or card type label.
     */
    public static int getCardCategoryText(Card card) {
        // Virtual and external categories take priority over the debit/credit type, and every
        // other category falls back to the type label. A null category throws NullPointerException
        // in the switch.
        switch (card.getCategory()) {
            case VIRTUAL: return StringIds.cardCategoryVirtual;
            case EXTERNAL: return StringIds.cardCategoryExternal;
            default: return getCardTypeText(card);
        }
    }

    /**
     * Any type other than DEBIT or CREDIT resolves to notSpecified; a null type throws
     * NullPointerException.
     */
    private static int getCardTypeText(Card card) {
        switch (card.getType()) {
            case DEBIT:  return StringIds.cardTypeDebit;
            case CREDIT: return StringIds.cardTypeCredit;
            default: return StringIds.notSpecified;
        }
    }

    /**
     * Returns a currency logo or an "unknown currency" logo
     *
     * @param curName One of international currency code.
     * @return Drawable resource ID of the currency logo
     */
    public static int getCurrencyIcon(String curName) {
        CurrencyCode currencyCode = CurrencyCode.fromCode(curName);

        // Every CurrencyCode constant has a case, so the default branch is not reached with the
        // present enum. RUR and RUB, XAF and XOF, and MP and MM each share one icon.
        switch (currencyCode) {
            case RUR:
            case RUB:
               return DrawableIds.currencyIconRub;
            case USD:
                return DrawableIds.currencyIconUsd;
            case EUR:
                return DrawableIds.currencyIconEur;
            case XAF:
            case XOF:
                return DrawableIds.currencyIconXaf;
            case MP:
                return DrawableIds.currencyIconMmMp;
            case MM:
                return DrawableIds.currencyIconMmMp;
            case CHF:
                return DrawableIds.currencyIconChf;
            case BIF:
                return DrawableIds.currencyIconBif;
            case DJF:
                return DrawableIds.currencyIconDjf;
            case GHS:
                return DrawableIds.currencyIconGhs;
            case KES:
                return DrawableIds.currencyIconKes;
            case MGA:
                return DrawableIds.currencyIconMga;
            case CDF:
                return DrawableIds.currencyIconCdf;
            case RWF:
                return DrawableIds.currencyIconRwf;
            case TZS:
                return DrawableIds.currencyIconTzs;
            case UGX:
                return DrawableIds.currencyIconUgx;
            case KZT:
                return DrawableIds.currencyIconKzt;
            case UNKNOWN:
                return DrawableIds.currencyIconUnknown;
            default:
                return DrawableIds.currencyIconDefault;
        }
    }

    public static int getCurrencyNameRes(String curName) {
        CurrencyCode currencyCode = CurrencyCode.fromCode(curName);

        // Only nine codes have a name string. The rest, e.g. "KZT" or "GHS", and UNKNOWN from null
        // or unrecognised input, return -1.
        switch (currencyCode) {
            case RUR:
            case RUB:
                return StringIds.currencyRub;
            case USD:
                return StringIds.currencyUsd;
            case MP:
                return StringIds.currencyMp;
            case MM:
                return StringIds.currencyMm;
            case EUR:
                return StringIds.currencyEur;
            case CHF:
                return StringIds.currencyChf;
            case XAF:
            case XOF:
                return StringIds.currencyXaf;
            default:
                return -1;
        }
    }

    public static BitmapDescriptor createCountMarker(int cnt) {
        Resources appRes = BaseBankApplication.getAppContext().getResources();
        float scale = appRes.getDisplayMetrics().density;

        // The cast assumes the drawable's current state is a BitmapDrawable; any other drawable
        // type throws ClassCastException.
        Drawable markerImage = appRes.getDrawable(DrawableIds.markerCluster).getCurrent();
        Bitmap bmpTemp = ((BitmapDrawable) markerImage).getBitmap();
        // Integer halving truncates: a 75x101 source gives a 37x50 marker.
        Bitmap bitmap = Bitmap.createScaledBitmap(bmpTemp, bmpTemp.getWidth() / 2, bmpTemp.getHeight() / 2, false);

        // Canvas needs a mutable bitmap and the scaled one may be immutable, so a mutable copy is
        // drawn on instead. A null config, which getConfig can return, falls back to ARGB_8888.
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);

        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Color.BLACK);

        Rect textRect = new Rect();
        String pointCount = String.valueOf(cnt);

        // shrink the text until it fits into two thirds of the marker width
        int fontSize1 = 12;
        int fontSize2 = 12;
        // fontSize1 lags f by one step, so the measured sizes are 12, 12, 11 and down to 4. The
        // first that fits inside two thirds of the bitmap width is kept, and if none fits the text
        // stays at size 4. Each size is multiplied by the screen density and truncated to whole
        // pixels.
        for (int f = 12; f > 2; f--) {
            fontSize1 = fontSize2;
            fontSize2 = f;
            paintText.setTextSize((int) (fontSize1 * scale));
            paintText.getTextBounds(pointCount, 0, pointCount.length(), textRect);
            // With the 37-pixel-wide marker above, the limit is 37 / 3 * 2 = 24 pixels, since
            // integer division runs first.
            if (textRect.width() <= bitmap.getWidth() / 3 * 2) {
                break;
            }
        }

        // xPos centres the text horizontally, and yPos puts the baseline half the text height
        // below the middle of the top two thirds. For example, height 50 and text height 14 give
        // (32 + 14) / 2 = 23.
        float xPos = (bitmap.getWidth() - textRect.width()) / 2;
        float yPos = (bitmap.getHeight() / 3 * 2 + textRect.height()) / 2;

        canvas.drawText(pointCount, xPos, yPos, paintText);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public static int getProductTypeText(int productType) {
        // Only product type 0 gets the default label; every other value, negative ones included,
        // gets the other label.
        return (productType == 0) ?
                StringIds.productTypeDefault : StringIds.productTypeOther;
    }

    /**
     * Returns the icon to the brand of card.
     * @param card debit or credit card.
     * @return Card brand icon.
     */
    public static int getCardBrandIcon(Card card) {
        // Prefix checks run in order and are case-sensitive, so the first matching brand constant
        // wins; a null or unmatched brand gives cardBrandNone.
        String brand = card.getBrand();
        if (brand == null) return DrawableIds.cardBrandNone;

        if (brand.startsWith(Card.BRAND_VISA)) {
            return DrawableIds.cardBrandVisa;
        } else if (brand.startsWith(Card.BRAND_MASTERCARD)) {
            return DrawableIds.cardBrandMastercard;
        } else if (brand.startsWith(Card.BRAND_UNIONPAY) || brand.startsWith(Card.BRAND_UNIONPAYCUP)) {
            return DrawableIds.cardBrandUnionPay;
        } else if (brand.startsWith(Card.BRAND_MIR)) {
            return DrawableIds.cardBrandMir;
        } else if (brand.startsWith(Card.BRAND_JCB)) {
            return DrawableIds.cardBrandJcb;
        } else {
            return DrawableIds.cardBrandNone;
        }
        // other brands are mapped to the "no brand" icon.
    }

    /**
     * Returns the icon to the brand of card.
     * @param card debit or credit card.
     * @return Card brand icon (some brands are different when compared to {@link #getCardBrandIcon}).
     */
    public static int getCardBrandIconAlt(Card card) {
        // Only brands starting with the Visa constant get a different icon; all others, null
        // included, give the same result as getCardBrandIcon.
        String brand = card.getBrand();
        if (brand == null) return DrawableIds.cardBrandNone;

        if (brand.startsWith(Card.BRAND_VISA)) {
            return DrawableIds.cardBrandVisaAlt;
        } else {
            return getCardBrandIcon(card);
        }
    }

    public static BitmapDescriptor createLocationMarker(Point.PointType type) {
        int resourceId;
        // Any type other than ATM uses the branch marker; a null type throws NullPointerException
        // in the switch.
        switch (type) {
            case ATM:
                resourceId = DrawableIds.markerAtm;
                break;
            case BRANCH:
                resourceId = DrawableIds.markerBranch;
                break;
            default:
                resourceId = DrawableIds.markerBranch;
                break;
        }

        Resources appRes = BaseBankApplication.getAppContext().getResources();
        Drawable markerImage = appRes.getDrawable(resourceId).getCurrent();
        Bitmap bmpTemp = ((BitmapDrawable) markerImage).getBitmap();
        // Scaled to half size like createCountMarker, but not copied, since nothing is drawn onto
        // it.
        Bitmap bitmap = Bitmap.createScaledBitmap(bmpTemp, bmpTemp.getWidth() / 2, bmpTemp.getHeight() / 2, false);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Returns a resolved color value from ContextCompat.getColor, not a resource ID; statuses
     * other than 1 and 2 use the default color.
     */
    public static int getStatusColor(Context ctx, int status) {
        int colorId;
        switch (status) {
            case 1:
                colorId = AppColors.statusColor1;
                break;
            case 2:
                colorId = AppColors.statusColor2;
                break;
            default:
                colorId = AppColors.statusColorDefault;
                break;
        }
        return ContextCompat.getColor(ctx, colorId);
    }

    /**
     * Returns a string resource ID; statuses other than 1 and 2 give notSpecified.
     */
    public static int getStatusText(int status) {
        switch (status) {
            case 1: return StringIds.statusText1;
            case 2: return StringIds.statusText2;
        }
        return StringIds.notSpecified;
    }


    public static int getLocationTypeText(Point.PointType type) {
        // The type is compared with ==, so a null type gives the branch text without throwing.
        return type == Point.PointType.ATM ?
                StringIds.locationTypeAtm : StringIds.locationTypeBranch;
    }

    public static int getOperationTypeText(String type) {
        // A switch on a String throws NullPointerException for a null type. Repayment and transfer
        // share the transfer label, and unmatched types give notSpecified.
        switch (type) {
            case OperationTemplate.TYPE_PAYMENT:
                return StringIds.operationTypePayment;
            case OperationTemplate.TYPE_REPAYMENT:
            case OperationTemplate.TYPE_TRANSFER:
                return StringIds.operationTypeTransfer;
            default:
                return StringIds.notSpecified;
        }
    }


}
