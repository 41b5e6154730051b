/*
 * Builds the coach home screen as a grid of menu entries, routes taps to the matching screen and
 * turns the back key into a double-press exit. initGridView pairs each name from the string array
 * with the icon at the same index. The array order, the icon order and the positions handled in
 * onItemClick must therefore stay aligned. The exit flag is static, so every instance of this
 * screen shares it.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.MenuGridViewAdapter;
import com.dormemex.leeanlian.model.BEMenuItem;

import java.util.ArrayList;

public class CoachMainActivity extends SuperActivity implements AdapterView.OnItemClickListener{

	private static boolean isExit=false;
	private GridView gridViewMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_main);
		initUI();
	}
	private void initUI(){
		setTitleText(R.string.app_name);
		initGridView();
	}
	private void initGridView(){
		gridViewMenu=(GridView) findViewById(R.id.gridViewMenu);
		gridViewMenu.setSelector(android.R.color.transparent);
		ArrayList<BEMenuItem> menuList=new ArrayList<BEMenuItem>();
		// Only four icons exist, so a name array longer than four would throw
		// ArrayIndexOutOfBoundsException at iconIds[i].
		int[] iconIds=new int[]{R.drawable.selector_myordericon,R.drawable.selector_myevaluationicon,R.drawable.selector_personalcentericon,R.drawable.selector_settingicon};
		String[] nameArray=res.getStringArray(R.array.coachMainMenuArray);
		for (int i = 0; i < nameArray.length; i++) {
			BEMenuItem item=new BEMenuItem();
			item.name=nameArray[i];
			item.iconId=iconIds[i];
			menuList.add(item);
		}
		gridViewMenu.setAdapter(new MenuGridViewAdapter(this, menuList));
		gridViewMenu.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(parent==gridViewMenu){
			// Positions follow the build order above: 0 opens orders, 1 evaluations, 2 the
			// personal center and 3 settings.
			switch (position) {
			case 0:
				changeActivity(CoachOrderListActivity.class);
				break;
			case 1:
				changeActivity(CoachEvaluationListActivity.class);
				break;
			case 2:
				changeActivity(CoachPersonalCenterActivity.class);
				break;
			case 3:
				changeActivity(SettingListActivity.class);
				break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Example: a first back press at 0 ms sets the flag and shows the hint. A second press
			// before 2000 ms finds the flag set and quits. A press at 2500 ms finds it already
			// cleared by the delayed task and starts over.
			if(!isExit){
				isExit=true;
				Toast.makeText(this, R.string.quitInfo, Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit=false;
					}
				}, 2000);
			}else{
				quitApp();
			}
		}else{
			flag=false;
		}
		// Only the back key is consumed with true; every other key returns false and is left
		// unhandled here.
		return flag;
	}
}
