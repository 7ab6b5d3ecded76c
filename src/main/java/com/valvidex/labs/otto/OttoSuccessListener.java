package com.valvidex.labs.otto;

import com.android.volley.Response;
import com.valvidex.labs.Hub;
import com.valvidex.labs.entities.AddtoWatchListResponse;
import com.valvidex.labs.entities.AppCategory;
import com.valvidex.labs.entities.AppDetails;
import com.valvidex.labs.entities.AppDownloaded;
import com.valvidex.labs.entities.AppListResponse;
import com.valvidex.labs.entities.AppPermission;
import com.valvidex.labs.entities.AppRating;
import com.valvidex.labs.entities.AppinWatch;
import com.valvidex.labs.entities.AuthRegister;
import com.valvidex.labs.entities.BitcoinPaymentRequestResponse;
import com.valvidex.labs.entities.DiscoverListResponse;
import com.valvidex.labs.entities.DownloadUrl;
import com.valvidex.labs.entities.GoogleToken;
import com.valvidex.labs.entities.PaypalPaymentConfirmResponse;
import com.valvidex.labs.entities.PaypalPaymentRequestResponse;
import com.valvidex.labs.entities.ReviewResponse;
import com.valvidex.labs.entities.RmfromWatchListResponse;
import com.valvidex.labs.entities.SearchResponse;
import com.valvidex.labs.entities.TokenCheck;
import com.valvidex.labs.entities.WallpaperListResponse;
import com.valvidex.labs.entities.WatchListCheckResponse;
import com.valvidex.labs.entities.XposedCategory;
import com.valvidex.labs.entities.XposedDetails;
import com.valvidex.labs.entities.XposedDownloaded;
import com.valvidex.labs.entities.XposedPermission;
import com.valvidex.labs.entities.XposedRating;
import com.valvidex.labs.entities.XposedResults;
import com.valvidex.labs.entities.XposedinWatch;
import com.valvidex.labs.messages.AddtoWatchListResponseSuccess;
import com.valvidex.labs.messages.AppCategorySuccess;
import com.valvidex.labs.messages.AppDetailsSuccess;
import com.valvidex.labs.messages.AppListSuccess;
import com.valvidex.labs.messages.AppPermissionSuccess;
import com.valvidex.labs.messages.AppWatchListSuccess;
import com.valvidex.labs.messages.AuthRegisterSuccess;
import com.valvidex.labs.messages.BitcoinPaymentRequestResponseSuccess;
import com.valvidex.labs.messages.DiscoverListSuccess;
import com.valvidex.labs.messages.DownloadUrlSuccess;
import com.valvidex.labs.messages.DownloadedAppListSuccess;
import com.valvidex.labs.messages.DownloadedXposedListSuccess;
import com.valvidex.labs.messages.GoogleTokenSuccess;
import com.valvidex.labs.messages.PaypalPaymentConfirmResponseSuccess;
import com.valvidex.labs.messages.PaypalPaymentRequestResponseSuccess;
import com.valvidex.labs.messages.ReviewResponseSuccess;
import com.valvidex.labs.messages.ReviewsSuccess;
import com.valvidex.labs.messages.RmfromWatchListResponseSuccess;
import com.valvidex.labs.messages.SearchSuccess;
import com.valvidex.labs.messages.TokenCheckSuccess;
import com.valvidex.labs.messages.WallpaperListSuccess;
import com.valvidex.labs.messages.WatchListCheckResponseSuccess;
import com.valvidex.labs.messages.XposedCategorySuccess;
import com.valvidex.labs.messages.XposedDetailsSuccess;
import com.valvidex.labs.messages.XposedListSuccess;
import com.valvidex.labs.messages.XposedPermissionSuccess;
import com.valvidex.labs.messages.XposedWatchListSuccess;

/**
 * Wraps each parsed response in a type-specific success message carrying the request id, then
 * posts it on the bus.
 */
public class OttoSuccessListener<T> implements Response.Listener<T> {
    public int requestId;

    public OttoSuccessListener(int requestId){
        this.requestId = requestId;
    }

    /**
     * Checks run in order and the first match wins, so a subclass placed after its parent type
     * would never get its own message. Arrays are matched by element type, for example
     * AppCategory[] versus XposedCategory[]. AppRating and XposedRating both map to
     * ReviewsSuccess, so subscribers tell them apart by content or request id. Any type not listed
     * yields null.
     */
    public Object messageCall(T response){
        Object THEmessage = null;
        if (response instanceof AuthRegister){
            THEmessage = new AuthRegisterSuccess<T>(requestId,response);
        }
        else if (response instanceof AppListResponse){
            THEmessage = new AppListSuccess<T>(requestId,response);
        }
        else if (response instanceof  AppDownloaded[]){
            THEmessage = new DownloadedAppListSuccess<T>(requestId,response);
        }
        else if (response instanceof AppCategory[]){
            THEmessage = new AppCategorySuccess<T>(requestId,response);
        }
        else if (response instanceof AppPermission[]){
            THEmessage = new AppPermissionSuccess<T>(requestId,response);
        }
        else if (response instanceof AppDetails){
            THEmessage = new AppDetailsSuccess<T>(requestId,response);
        }
        else if (response instanceof AppRating){
            THEmessage = new ReviewsSuccess<T>(requestId,response);
        }
        else if (response instanceof ReviewResponse){
            THEmessage = new ReviewResponseSuccess<T>(requestId, response);
        }
        else if (response instanceof DownloadUrl){
            THEmessage = new DownloadUrlSuccess<T>(requestId,response);
        }
        else if (response instanceof XposedDownloaded[]){
            THEmessage = new DownloadedXposedListSuccess<T>(requestId,response);
        }
        else if (response instanceof XposedinWatch[]){
            THEmessage = new XposedWatchListSuccess<T>(requestId,response);
        }
        else if (response instanceof XposedResults[]){
            THEmessage = new XposedListSuccess<T>(requestId,response);
        }
        else if (response instanceof XposedCategory[]){
            THEmessage = new XposedCategorySuccess<T>(requestId,response);
        }
        else if (response instanceof XposedPermission[]){
            THEmessage = new XposedPermissionSuccess<T>(requestId,response);
        }
        else if (response instanceof XposedRating){
            THEmessage = new ReviewsSuccess<T>(requestId,response);
        }
        else if (response instanceof XposedDetails){
            THEmessage = new XposedDetailsSuccess<T>(requestId,response);
        }
        else if (response instanceof SearchResponse){
            THEmessage = new SearchSuccess<T>(requestId,response);
        }
        else if (response instanceof AddtoWatchListResponse){
            THEmessage = new AddtoWatchListResponseSuccess<T>(requestId,response);
        }
        else if (response instanceof RmfromWatchListResponse){
            THEmessage = new RmfromWatchListResponseSuccess<T>(requestId,response);
        }
        else if (response instanceof WatchListCheckResponse){
            THEmessage = new WatchListCheckResponseSuccess<T>(requestId,response);
        }
        else if (response instanceof AppinWatch[]){
            THEmessage = new AppWatchListSuccess<T>(requestId,response);
        }
        else if (response instanceof GoogleToken){
            THEmessage = new GoogleTokenSuccess<T>(requestId,response);
        }
        else if (response instanceof TokenCheck){
            THEmessage = new TokenCheckSuccess<T>(requestId, response);
        }
        else if (response instanceof DiscoverListResponse){
            THEmessage = new DiscoverListSuccess<T>(requestId,response);
        }
        else if (response instanceof BitcoinPaymentRequestResponse){
            THEmessage = new BitcoinPaymentRequestResponseSuccess<T>(requestId, response);
        }
        else if(response instanceof PaypalPaymentRequestResponse){
            THEmessage = new PaypalPaymentRequestResponseSuccess<T>(requestId,response);
        }
        else if(response instanceof PaypalPaymentConfirmResponse){
            THEmessage = new PaypalPaymentConfirmResponseSuccess<T>(requestId,response);
        }
        else if(response instanceof WallpaperListResponse){
            THEmessage = new WallpaperListSuccess<T>(requestId,response);
        }
        return THEmessage;
    }

    @Override
    public void onResponse(T response) {
        // A null message means the response type has no mapping, and nothing is posted, so the
        // caller sees neither success nor failure.
        Object message = messageCall(response);
        if(message !=null){
            Hub.getEventBus().post(message);
        }
    }
}
