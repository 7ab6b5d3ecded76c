/*
 * Wraps each successful Volley response in a typed success message tagged with the request id, and
 * posts it on the shared event bus. messageCall chooses the message class from the response's
 * runtime type; onResponse posts the result only when a type matched.
 */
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
 * One instance is created per request, and it holds that request's id.
 */
public class OttoSuccessListener<T> implements Response.Listener<T> {
    /**
     * Copied into every message built, so subscribers can pair a result with the request that
     * asked for it.
     */
    public int requestId;

    public OttoSuccessListener(int requestId){
        this.requestId = requestId;
    }

    /**
     * Tests the response against each entity type in turn and takes the first match. A null
     * response, or a type not listed, matches no branch and returns null.
     */
    public Object messageCall(T response){
        Object message = null;
        // Each message class is built with the same arguments (requestId, response), so adding a
        // response type only needs another branch of this form.
        if (response instanceof AuthRegister){
            message = new AuthRegisterSuccess<T>(requestId,response);
        }
        else if (response instanceof AppListResponse){
            message = new AppListSuccess<T>(requestId,response);
        }
        else if (response instanceof  AppDownloaded[]){
            message = new DownloadedAppListSuccess<T>(requestId,response);
        }
        else if (response instanceof AppCategory[]){
            message = new AppCategorySuccess<T>(requestId,response);
        }
        else if (response instanceof AppPermission[]){
            message = new AppPermissionSuccess<T>(requestId,response);
        }
        else if (response instanceof AppDetails){
            message = new AppDetailsSuccess<T>(requestId,response);
        }
        else if (response instanceof AppRating){
            // AppRating and XposedRating (further down) both produce ReviewsSuccess, so
            // subscribers to that message receive ratings for both kinds of item.
            message = new ReviewsSuccess<T>(requestId,response);
        }
        else if (response instanceof ReviewResponse){
            message = new ReviewResponseSuccess<T>(requestId, response);
        }
        else if (response instanceof DownloadUrl){
            message = new DownloadUrlSuccess<T>(requestId,response);
        }
        else if (response instanceof XposedDownloaded[]){
            message = new DownloadedXposedListSuccess<T>(requestId,response);
        }
        else if (response instanceof XposedinWatch[]){
            message = new XposedWatchListSuccess<T>(requestId,response);
        }
        else if (response instanceof XposedResults[]){
            message = new XposedListSuccess<T>(requestId,response);
        }
        else if (response instanceof XposedCategory[]){
            message = new XposedCategorySuccess<T>(requestId,response);
        }
        else if (response instanceof XposedPermission[]){
            message = new XposedPermissionSuccess<T>(requestId,response);
        }
        else if (response instanceof XposedRating){
            // Shares ReviewsSuccess with AppRating. A subscriber can only tell the two apart by
            // the type of the wrapped response.
            message = new ReviewsSuccess<T>(requestId,response);
        }
        else if (response instanceof XposedDetails){
            message = new XposedDetailsSuccess<T>(requestId,response);
        }
        else if (response instanceof SearchResponse){
            message = new SearchSuccess<T>(requestId,response);
        }
        else if (response instanceof AddtoWatchListResponse){
            message = new AddtoWatchListResponseSuccess<T>(requestId,response);
        }
        else if (response instanceof RmfromWatchListResponse){
            message = new RmfromWatchListResponseSuccess<T>(requestId,response);
        }
        else if (response instanceof WatchListCheckResponse){
            message = new WatchListCheckResponseSuccess<T>(requestId,response);
        }
        else if (response instanceof AppinWatch[]){
            // AppinWatch[] gives AppWatchListSuccess, and XposedinWatch[] above gives
            // XposedWatchListSuccess, so watch lists are split by kind.
            message = new AppWatchListSuccess<T>(requestId,response);
        }
        else if (response instanceof GoogleToken){
            message = new GoogleTokenSuccess<T>(requestId,response);
        }
        else if (response instanceof TokenCheck){
            message = new TokenCheckSuccess<T>(requestId, response);
        }
        else if (response instanceof DiscoverListResponse){
            message = new DiscoverListSuccess<T>(requestId,response);
        }
        else if (response instanceof BitcoinPaymentRequestResponse){
            message = new BitcoinPaymentRequestResponseSuccess<T>(requestId, response);
        }
        else if(response instanceof PaypalPaymentRequestResponse){
            message = new PaypalPaymentRequestResponseSuccess<T>(requestId,response);
        }
        else if(response instanceof PaypalPaymentConfirmResponse){
            message = new PaypalPaymentConfirmResponseSuccess<T>(requestId,response);
        }
        else if(response instanceof WallpaperListResponse){
            message = new WallpaperListSuccess<T>(requestId,response);
        }
        // Null means no branch matched.
        return message;
    }

    @Override
    public void onResponse(T response) {
        // A null message means the response type was not recognised, so nothing is posted and no
        // subscriber is told of the success.
        Object message = messageCall(response);
        if(message !=null){
            Hub.getEventBus().post(message);
        }
    }
}
