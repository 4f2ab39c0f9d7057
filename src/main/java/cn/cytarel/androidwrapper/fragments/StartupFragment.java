/*
 * Shows the start-up screen: the fragment inflates its layout and leaves its other lifecycle calls
 * to the base class. A private helper posts a form body to the start-picture endpoint, ignores the
 * response and logs any failure.
 */
package cn.cytarel.androidwrapper.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cytarel.one.common.HttpUtil;
import cn.cytarel.one.common.Logger;
import cn.cytarel.one.properties.ConfigUtil;

import com.belrarix.R;

import org.json.JSONObject;

public class StartupFragment extends Fragment {
	private static final Logger logger = Logger.getLogger(StartupFragment.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.fragment_startup, container, false);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void reqStartPic() {
		try {
			// 构建请求参数
			JSONObject data = new JSONObject();
			JSONObject json = new JSONObject();
			// The data object is nested as a JSON string, not as an object, so the body reads
			// requestStr={"data":"{}"}.
			json.put("data", data.toString());
			String requestStr = "requestStr=" + json.toString();
			HttpUtil.post(ConfigUtil.getProperty("server_base_path")+"/RCS_BizBasic/contentitemdetail/androidStartPic", requestStr);
			System.out.println(111);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
		}
	}
}
