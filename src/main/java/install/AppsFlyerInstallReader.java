/*
 * Reuses UtmParser's parsing unchanged and exposes it as a GpInstallParser.
 */
package install;

import sdk.common.feature.channel.source.GpInstallParser;

public class AppsFlyerInstallReader extends UtmParser implements GpInstallParser {
}
