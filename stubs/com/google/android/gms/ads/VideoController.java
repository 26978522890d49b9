// Stand-in for the ads SDK's VideoController (see README): only its name is used.
package com.google.android.gms.ads;

public class VideoController {
}
