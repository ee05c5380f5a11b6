/*
 * Shows the contact groups stored in the local database, with a floating button to add a group, a
 * tab entry that switches to the contacts screen, and a banner ad for users who are not premium.
 * onCreate applies the saved language, inflates the layout, wires the views and fills the list
 * once on the main thread. onResume loads the list again, through a background task behind a
 * progress dialog unless isMsFromContactPicker is set. Both loading paths put the groups in the
 * static msGroupsList, which the row click handler reads by position to open the edit screen.
 */
package com.zalvodex.sbdrive.ma_ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvodex.awssyncex.AmazonAwsSyncService;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.ma_objects.Groups;
import com.zalvodex.sbdrive.ma_objects.PreferenceAppManager;
import com.zalvodex.sbdrive.ma_ui.adapter.GroupContactsListsAdapter;
import com.zalvodex.sbdrive.utils.ma_utils.UnityAdsUtility;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;
import com.github.clans.fab.FloatingActionMenu;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Locale;

public class GetGroupContactDriveTabActivity extends AppCompatActivity {
	private LinearLayout layout_ad_ms;
	private ListView listViewData;
	private FloatingActionMenu flMenuAdd;
    private ActionBar msActionBar;

	/**
	 * Public and static, so it outlives this activity and is shared with any other code that reads
	 * it; row clicks index into it, so it must be the same list the adapter was given.
	 */
	public static ArrayList<Groups> msGroupsList;
	private RelativeLayout relLayEmpty;
	private RelativeLayout relLayContacts;
	private boolean isMsFromContactPicker=false;;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setMsLocale();
			setContentView(R.layout.activity_drive_get_group_tab);
			initMsViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs before setContentView so that the inflated layout already uses the stored language's
	 * strings.
	 */
	private void setMsLocale() {
		try{
			String msLang = PreferenceAppManager.getStringPref("language", GetGroupContactDriveTabActivity.this);
			if (msLang != null && msLang.length() > 0) {
				Locale locale = new Locale(msLang);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			} else {
				// With no stored language, the current system language is saved, so later launches
				// keep this locale even if the device language changes.
				PreferenceAppManager.setStringPref("language", GetGroupContactDriveTabActivity.this, Locale.getDefault().getLanguage());

			}
		}catch (Exception ignored){}
	}
	/**
	 * The banner is shown only to users who are not premium and only when the banner placement is
	 * ready; otherwise the container is hidden so it takes no space.
	 */
	public void setMsUnityAds(){
		if (UtilityFun.isUserPremium(GetGroupContactDriveTabActivity.this)) {
			layout_ad_ms.setVisibility(LinearLayout.GONE);
		} else {
			if(UnityAds.isReady(UnityAdsUtility.bannerId)) {
				layout_ad_ms.setVisibility(LinearLayout.VISIBLE);
				UnityAdsUtility.showBannerAd(layout_ad_ms, GetGroupContactDriveTabActivity.this);
			}else{
				layout_ad_ms.setVisibility(LinearLayout.GONE);
			}
        }
    }
	@Override
	public void onResume() {
		try{
			// This path reloads on the main thread without a dialog, and clears the flag so the
			// next resume goes back to the background load.
			if(isMsFromContactPicker){
				isMsFromContactPicker=false;
				getMsGroupListOnUI();
			}else {
				// THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of
				// waiting behind them on the default serial executor.
				new getMsGroupList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}catch (Exception ignored){}
		super.onResume();
	}

	private void initMsViews() {
		try {
			// The database must be open before getMsGroupListOnUI, at the end of this method,
			// reads from it.
			SDriveDatabaseFun.openMsDataBase(this);
            try {
                msActionBar = getSupportActionBar();
                msActionBar.setElevation(0);
                modifyDataActionBar(R.string.contacts_groups_menu, R.drawable.ic_appbar_back, true);
                msActionBar.setDisplayHomeAsUpEnabled(true);
            } catch (Throwable ignored) {}

			flMenuAdd = (FloatingActionMenu) findViewById(R.id.fl_action_menu_add);
			listViewData = (ListView) findViewById(R.id.lv_cont_group_info);
			relLayEmpty = (RelativeLayout) findViewById(R.id.rel_lay_empty);
			relLayContacts = (RelativeLayout) findViewById(R.id.rel_lay_contact_tab);
			layout_ad_ms = (LinearLayout) findViewById(R.id.layout_ad_ms);

			// The empty state shows by default until a load finds at least one group.
			listViewData.setVisibility(View.GONE);
			relLayEmpty.setVisibility(View.VISIBLE);

			flMenuAdd.setClosedOnTouchOutside(true);
			flMenuAdd.showMenuButton(true);
			if (UtilityFun.isUserPremium(GetGroupContactDriveTabActivity.this)) {
				layout_ad_ms.setVisibility(LinearLayout.GONE);
			} else {
				setMsUnityAds();
			}
			flMenuAdd.setOnMenuButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Adding a group is refused with a toast while the sync service reports one of
					// these running sync kinds.
					int running=AmazonAwsSyncService.getRunningSync();
					// sync states 2, 3 and 4 mean a backup/sync is still in progress
					if (running==AmazonAwsSyncService.DOWNLOAD_SYNC || running==AmazonAwsSyncService.UPLOAD_SYNC ||
							running==AmazonAwsSyncService.DELETE_SYNC){
						Toast.makeText(GetGroupContactDriveTabActivity.this,R.string.backup_wait_msg,Toast.LENGTH_LONG).show();
					}else {
						Intent intent = new Intent(GetGroupContactDriveTabActivity.this, SDriveAddNewGroupContactNameActivity.class);
						startActivity(intent);
					}
				}
			});
			relLayContacts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GetGroupContactDriveTabActivity.this, SDriveContactGroupTabDataActivity.class);
					startActivity(intent);
					// No transition and finish() make this look like a tab switch, and Back will
					// not return to this screen.
					overridePendingTransition(0, 0);
	        		finish();
				}
			});
			getMsGroupListOnUI();
		} catch (Exception ignored) {}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Tells the main activity it is being returned to; the Up button sets the same flag.
		DriveMainApplicationActivity.isMsOpen=true;
   	}
     /**
      * Null, empty and failing reads all show the empty layout; msGroupsList is replaced only when
      * groups are found, so after an empty read it still holds the previous list.
      */
     private void getMsGroupListOnUI(){
		 try{
			 ArrayList<Groups> groupsList = SDriveDatabaseFun.getMsGroupsList();
			 if(groupsList != null && groupsList.size()>0){
				 listViewData.setVisibility(View.VISIBLE);
				 relLayEmpty.setVisibility(View.GONE);
				 msGroupsList = groupsList;
				 loadMsGroupList();
			 }else{
				 listViewData.setVisibility(View.GONE);
				 relLayEmpty.setVisibility(View.VISIBLE);
			 }
		 }catch(Exception ex){
			 listViewData.setVisibility(View.GONE);
			 relLayEmpty.setVisibility(View.VISIBLE);
		 }
	 }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
				case android.R.id.home:
					DriveMainApplicationActivity.isMsOpen=true;
					finish();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The superclass result is returned even after Up has been handled here.
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Errors are swallowed, so a missing action bar leaves the screen without a title instead of
	 * crashing.
	 */
	private void modifyDataActionBar(int res, int image, boolean isEnable) {
		try {
			msActionBar.setTitle(res);
			msActionBar.setHomeAsUpIndicator(image);
			msActionBar.setHomeButtonEnabled(isEnable);
			msActionBar.setDisplayHomeAsUpEnabled(isEnable);
		} catch (Throwable ignored) {}
	}
	private void loadMsGroupList() {
		try {
			// A new adapter is built on every load, so the list always shows the most recent
			// msGroupsList.
			listViewData.setAdapter(new GroupContactsListsAdapter(this,msGroupsList));
			listViewData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> listView, View view, final int position, long id) {
					Intent intent = new Intent(GetGroupContactDriveTabActivity.this, ChangeSdGroupDataActivity.class);
					// The row position indexes the static list directly; tapping the third row
					// sends the id, name, block type and template of msGroupsList.get(2).
					Groups group=msGroupsList.get(position);
					intent.putExtra("groupId", group.getmGroupId());
					intent.putExtra("groupName", group.getmGroupName());
					intent.putExtra("groupBlockTypeId", group.getmBlockTypeId());
					intent.putExtra("groupTemplateId", group.getmTempletId());
					startActivity(intent);
				}
			});
		} catch (Exception ignored) {}
	}

	 /**
	  * Reads the groups off the main thread and applies the same visibility rules as
	  * getMsGroupListOnUI once done.
	  */
	 public class getMsGroupList extends AsyncTask<String, Integer, ArrayList<Groups>> {
		 ProgressDialog pd;
		 @Override
		 protected void onPreExecute() {
			 pd=new ProgressDialog(GetGroupContactDriveTabActivity.this);
			 pd.setTitle(getString(R.string.getting_group));
			 pd.setMessage(getString(R.string.please_wait));
			 pd.show();
			 super.onPreExecute();
		 }
		 @Override
		 protected ArrayList<Groups> doInBackground(String... params) {
			 try{
				 return SDriveDatabaseFun.getMsGroupsList();
			 }catch(Exception ex){
				 // A failed read returns null, which onPostExecute treats the same as an empty
				 // list.
				 return null;
			 }
		 }
		 @Override
		 protected void onPostExecute(ArrayList<Groups> result) {
			 try {
				 // The dialog is dismissed before any view updates, so an exception below cannot
				 // leave it showing.
				 pd.dismiss();
				 if(result != null && result.size()>0){
					 listViewData.setVisibility(View.VISIBLE);
					 relLayEmpty.setVisibility(View.GONE);
					 msGroupsList = result;
					 loadMsGroupList();
				 }else{
					 listViewData.setVisibility(View.GONE);
					 relLayEmpty.setVisibility(View.VISIBLE);
				 }
			 }catch(Exception ex){
				 listViewData.setVisibility(View.GONE);
				 relLayEmpty.setVisibility(View.VISIBLE);
			 }
			 super.onPostExecute(result);
		 }
	 }
}
