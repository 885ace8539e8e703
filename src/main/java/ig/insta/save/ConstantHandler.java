/*
 * Holds app-wide static settings and shared state: host and ad unit identifiers, the AdMob on/off
 * flag, and the tab index GalleryActivity uses to route menu actions.
 */
package ig.insta.save;

public class ConstantHandler {

	  public static final String HOST_URL  = "http://www.appmaker.example/";
	  public static final String HOST_URL_ADD  = "http://www.appmaker.example/studio/app/app_ads.php";

		 public static String  BANNER_AD_PUB_ID  ="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
		 public static String  INTRESTITIAL_AD_PUB_ID  ="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";



		 public static boolean isActive_adMob=true;

		 public static int Pos_setcurrnt =0;
		 public static int AddLoader = 0;
		 public static int selectedtab = 0;
}
