/*
 * Lists cameras from CameraService in a ListView and refreshes the list whenever
 * onCameraListChanged is called. A tap opens the camera detail screen for that position. A long
 * tap asks for confirmation before removing the camera by its label. The add text view starts the
 * add-camera screen for a result. The removal dialog is kept in a field so onPause can dismiss it.
 */
package fr.lorvivik.homemotion.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.api.apiCamera.manager.CameraManager;
import com.api.apiCamera.manager.CameraService;

import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.activity.ActivityAddCameraVisidom;
import fr.lorvivik.homemotion.activity.ActivityDetailCamera;
import fr.lorvivik.homemotion.adapter.CameraAdapter;
import fr.lorvivik.homemotion.callback.ConfirmListener;
import fr.lorvivik.homemotion.dialog.RemoveDialog;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;

import app.item.ItemImage;
import app.camera.protocol.SdkLifecycle;

import java.util.List;

public class FragmentVisidom
				extends FragmentInDrawer
				implements AdapterView.OnItemClickListener,
				AdapterView.OnItemLongClickListener,
				CameraManager.CameraListListener
{
	//region BIND VIEW
	@BindView(R.id.fragment_textview_visidom_add_camera)
	TextView mTextViewAddCamera;

	@BindView(R.id.fragment_visidom_list_camera)
	ListView mListViewCamera;
	//endregion

	private CameraAdapter cameraAdapter;
	/**
	 * Holds the most recent removal dialog; it stays null until the first long tap.
	 */
	private RemoveDialog removeDialog;

	public static FragmentVisidom newInstance ( int sectionNumber, String title, String baseUrl ) {
		FragmentVisidom fragment = new FragmentVisidom();
		Bundle bundle = new Bundle();
		FragmentInDrawer.putFragmentArguments(bundle, sectionNumber, title, baseUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

//region OVERRIDE

	@Override
	public void onAttach ( Context context ) {
		super.onAttach(context);
		AnalyticsEvents.logVisidom(mContext);
	}

	@Override
	public void onCameraListChanged ( final List<ItemImage> itemImageList ) {
		// The update is dropped unless getActivity() and the adapter are both non-null. The list change is
		// applied through runOnUiThread.
		if ( getActivity() != null && cameraAdapter != null )
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run () {
					// With notifications off, clear and addAll raise no change events, so the
					// single notifyDataSetChanged at the end refreshes the list once.
					cameraAdapter.setNotifyOnChange(false);
					cameraAdapter.clear();
					cameraAdapter.addAll(itemImageList);
					cameraAdapter.setNotifyOnChange(true);
					cameraAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onDestroy () {
		super.onDestroy();
	}

	@Override
	public void onPause () {
		super.onPause();

		// Skipped when no long tap has happened yet.
		if ( this.removeDialog != null )
		{
			this.removeDialog.dismiss();
		}
	}

	@Override
	public void onViewCreated ( View view, @Nullable Bundle savedInstanceState ) {
		super.onViewCreated(view, savedInstanceState);


		mTextViewAddCamera.setOnClickListener(this);
		// Init runs before CameraService.listCameras. That call receives this fragment as the
		// listener for onCameraListChanged.
		SdkLifecycle.init();

		// The adapter starts with the list returned by listCameras; later changes replace its
		// contents through onCameraListChanged.
		cameraAdapter = new CameraAdapter(getContext(), CameraService.listCameras(getContext(), true, this));
		mListViewCamera.setAdapter(cameraAdapter);
		mListViewCamera.setOnItemClickListener(this);
		mListViewCamera.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick ( View v ) {
		if ( v == mTextViewAddCamera )
		{
			AnalyticsEvents.logVisidomAddCameraButton(mContext);
			Intent intentAddCamera = ActivityAddCameraVisidom.newIntent(getContext());
			// Request code 10 is the only one that onActivityResult forwards.
			startActivityForResult(intentAddCamera, 10);
		}
		else
		{
			super.onClick(v);
		}
	}

	@Override
	public void onItemClick ( AdapterView<?> adapterView, View view, int position, long id ) {
		if ( cameraAdapter != null )
		{
			// Only the position is taken from the tap; a null intent opens nothing and logs
			// nothing.
			Intent intent = ActivityDetailCamera.newIntent(mContext, position, 0);
			if ( intent != null )
			{
				AnalyticsEvents.logVisidomCameraDetail(mContext);
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onItemLongClick ( AdapterView<?> adapterView, View view, final int position, long id ) {
		// Confirming passes the item's label to CameraService.removeCamera. The dialog is built
		// with the item's url.
		if ( cameraAdapter != null )
		{
			// Créer un dialog et envoyer la requête.
			removeDialog = RemoveDialog.newInstance(new ConfirmListener()
			{
				@Override
				public void onConfirm () {
					// The item is looked up by position again at the moment the user confirms.
					CameraService.removeCamera(getContext(), cameraAdapter.getItem(position).getLabel());
				}
			}, cameraAdapter.getItem(position).getUrl());
			removeDialog.show(getFragmentManager(), "dialog_remove");
		}
		// Always true, so the long press is consumed and no item click follows.
		return true;
	}

	@Override
	public void onActivityResult ( int requestCode, int resultCode, Intent data ) {
		// Retour de l'écran d'ajout de caméra.
		if ( requestCode == 10 )
		{
			// Results for any other request code are dropped without reaching the parent.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected boolean shouldShowSystemState () {
		return true;
	}

	//endregion

	//region PROTECTED
	@Override
	protected int getContentLayoutId () {
		return R.layout.fragment_visidom;
	}
//endregion
}
