// Stand-in for the live-detection SDK's LiveHomeViewModel: only a field's type in MainActivity.
package com.livedetection.ui.model;

public class LiveHomeViewModel {
}
