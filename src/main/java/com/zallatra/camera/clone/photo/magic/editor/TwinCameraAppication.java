/*
 * Sets up the mobile ads SDK once per process, prepares a single interstitial ad, and exposes the
 * application object through a static field so other code can reach that ad. onCreate initializes
 * the SDK and then calls LoadAds, which builds a request and starts loading. Later,
 * requestNewInterstitial and isLoaded check Share.isNeedToAdShow before touching the ad. The
 * singleton field is null until onCreate reaches its last line, so getInstance returns null before
 * then.
 */
package com.zallatra.camera.clone.photo.magic.editor;

import android.os.StrictMode;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zallatra.camera.clone.photo.magic.editor.utility.Share;

public class TwinCameraAppication extends MultiDexApplication {
    /**
     * Assigned at the end of onCreate, after LoadAds has started loading; read through
     * getInstance.
     */
    public static TwinCameraAppication singleton;
    /**
     * Holds the request built in LoadAds, so the same request object stays reachable after loading
     * starts.
     */
    public AdRequest ins_adRequest;
    public InterstitialAd mInterstitialAd;

    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // Lifts every thread-policy check for the process, so disk or network work on the main
        // thread is not flagged.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // The SDK is initialized with the app id from resources before LoadAds creates and loads
        // the interstitial.
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        LoadAds();
        singleton = this;
    }

    public void LoadAds() {
        try {
            // Replaces any earlier ad object, so each call to LoadAds starts a fresh load.
            this.mInterstitialAd = new InterstitialAd(this);
            this.mInterstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.interstitial_ad_id));

            // Each added id marks that device as a test device, so ads served to it are test ads.
            AdRequest.Builder  adBuilder = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("E1691DF07D2BAA3BBC446A05C0D3C382")
                    .addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16").addTestDevice("646FBA6DCE0A2D59552E7E72610DE593").addTestDevice("95B94B007F385721093A7BE695E48883").addTestDevice("F9701196F3115D65D5AFA961BDCE26EE").addTestDevice("22EA90BFBB02558B4281906CB548DB78").addTestDevice("557715FD6DCC0A657495268D670050E3").addTestDevice("1024FB965F04D1A4C601E845BA27920D")
                    .addTestDevice("786649AFBC9C50DABDBB1EF6A20E9DAA").addTestDevice("C48EA46B470B17C1F344B07BED318179")
                    .addTestDevice("56A97CB92682EF8B74475A240BF15B5D").addTestDevice("BE141496BC4055E2E7FB626069B35953").addTestDevice("74787213CBDC03CEFED445EF306E7E85").addTestDevice("BBC106D11EEBE0A936D497469F085C62").addTestDevice("E5C66857DC9A61C466D570475B2E8A23").addTestDevice("867F4054AA1317A05F43AD7DDFC9ADA6")
                    .addTestDevice("AC17DF86093EDE2F327F3061ED385AEF")
                    .addTestDevice("8681FBA75C1D70011FED35F833588AAA").addTestDevice("3727CF87533D698ED75AE2AB201D262C").addTestDevice("517048997101BE4535828AC2360582C2").addTestDevice("8B3A16A31B8D393817AD36D20B3EE170").addTestDevice("1D9CCEBC52C9CF8A1F913821E781263D").addTestDevice("EBA06B4A59FC4CBAADE6BB3D468E9AF4").addTestDevice("CE4BF08FF7DD10A9C36F2F98AC55C13F")
                    .addTestDevice("BBC106D11EEBE0A936D497469F085C62").addTestDevice("DDC422D88ACF61BD81E9295F24402181").addTestDevice("B06AFB9BDE24C387721D9143CC3ECEF3").addTestDevice("4687F572CD20B7A76E17377D63097EC7").addTestDevice("193CC0D6677ADA1AC83B2C7B04768599").addTestDevice("EBA06B4A59FC4CBAADE6BB3D468E9AF4").addTestDevice("2B787A56149F6D1E4612777A2FD67A30").addTestDevice("29E95E1951F14E791A70A42E58FF04D3").addTestDevice("47CC16F1279A00A160CF65D434EA3F89").addTestDevice("F5042E8D4D7BDEDD4BA7C92C38C45603").addTestDevice("358595BBB48D52E22049363A304A2687").addTestDevice("BD56CFD86BF12972C9E8AA79DB765FC1");


            this.ins_adRequest = adBuilder.build();
            // Loading is asynchronous; the ad can be shown only later, which isLoaded and
            // requestNewInterstitial check.
            this.mInterstitialAd.loadAd(this.ins_adRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the ad only when Share allows ads and loading has finished. It returns true just when
     * show was called, and false otherwise, including when an exception is caught. It does not
     * start a new load after showing.
     */
    public boolean requestNewInterstitial() {
        if (Share.isNeedToAdShow(getApplicationContext())) {
            try {
                if (this.mInterstitialAd.isLoaded()) {
                    this.mInterstitialAd.show();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Tells a caller whether it may go on as if an ad were ready. It returns false only when ads
     * are wanted and the ad is null or still loading. It returns true when Share says no ad is
     * needed, when the ad is loaded, or when the check throws.
     */
    public boolean isLoaded() {
        if (Share.isNeedToAdShow(getApplicationContext())) {
            try {
                if (this.mInterstitialAd == null || !this.mInterstitialAd.isLoaded()) {
                    return false;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static TwinCameraAppication getInstance() {
        return singleton;
    }
}
