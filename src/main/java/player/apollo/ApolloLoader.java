/*
 * Makes Apollo load its native libraries from the app's library path.
 */
package player.apollo;

import android.content.Context;

import com.UCMobile.Apollo.Apollo;

public class ApolloLoader {
  public static void configureLibraryPath(Context context){
    Apollo.setLoadLibraryFromAppLibPath(true);
    Apollo.updateAppLibPath(context);
  }
}
