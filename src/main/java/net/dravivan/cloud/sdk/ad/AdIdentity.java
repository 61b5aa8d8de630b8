/*
 * Copies the advertising ID and limit-ad-tracking flag from an AdvertisingIdClient.Info into
 * public fields once, at construction.
 */
package net.dravivan.cloud.sdk.ad;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdIdentity
{
    public String adId;
    public boolean limitAdTracking;
    
    public AdIdentity(AdvertisingIdClient.Info info)
    {
        loadAdInfo(info);
    }
    
    private void loadAdInfo(AdvertisingIdClient.Info info)
    {
        if(info != null)
        {
            adId = info.getId();
            limitAdTracking = info.isLimitAdTrackingEnabled();
        }
        else
        {
            // With no info, the ID becomes an empty string rather than null, and tracking counts
            // as not limited.
            adId = "";
            limitAdTracking = false;
        }
    }
}
