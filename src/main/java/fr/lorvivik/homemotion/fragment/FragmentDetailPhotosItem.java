/*
 * Shows one event's images as a timed slideshow and lets the user archive, delete or save them.
 * onStart calls showNextImage, which loads the current image with Picasso; a successful load posts
 * message 1, and the handler advances position and calls showNextImage again, so a single chain of
 * messages drives the slideshow until onStop or a pause removes it. Menu items only choose an
 * action and reveal a button bar, and the action button then runs it. Archive and delete send a
 * request (or read a demo asset) and act on the returned status code. Saving runs a background
 * task that shares its progress counters with the UI thread through onImageSaved.
 */
package fr.lorvivik.homemotion.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import lib.common.android.util.NetworkChecker;

import fr.lorvivik.homemotion.HomeMotionApp;
import fr.lorvivik.homemotion.R;
import fr.lorvivik.homemotion.dialog.LoadingDialog;
import fr.lorvivik.homemotion.model.Counter;
import fr.lorvivik.homemotion.model.DataItem;
import fr.lorvivik.homemotion.network.JsonRequest;
import fr.lorvivik.homemotion.network.SingleItemRequest;
import fr.lorvivik.homemotion.parser.StatusParser;
import fr.lorvivik.homemotion.utils.AnalyticsEvents;
import fr.lorvivik.homemotion.utils.ApiUrls;
import fr.lorvivik.homemotion.utils.AssetReader;
import fr.lorvivik.homemotion.utils.HelperAlarmPreference;

import org.json.JSONObject;

/**
 * Implements the click listener so that one onClick serves the photo, cancel and action views.
 */
public class FragmentDetailPhotosItem extends AbstractFragmentAlarm implements View.OnClickListener {
    /**
     * Set in onCreate and used both for on-screen loads and for the blocking downloads done by
     * SaveImagesTask.
     */
    private Picasso picasso;
    /**
     * Read from the "evenement" argument; stays null when the fragment has no arguments, which
     * showNextImage checks for.
     */
    private DataItem event;

    private LoadingDialog loadingDialog;
    /**
     * When true, the archive menu item is hidden; the value is also passed to the analytics calls.
     */
    private boolean archive;
    /**
     * Index into event.images of the image shown; restored from saved state before onStart
     * restarts the slideshow.
     */
    private int position;
    /**
     * While true, a successful load schedules no advance and shows the pause icon instead.
     */
    private boolean paused;

    /**
     * Holds the R.integer id of the last chosen menu action. At -1 it matches none of the branches
     * in onClick, so tapping the action button only hides the bar.
     */
    private int actionId = -1;
    // Counted by the saving task's thread and read on the UI thread.
    private volatile int savedCount;
    private volatile int errorCount;
    /**
     * Stays -1 until a save starts, and is -1 again once its summary is shown, so savedCount ==
     * totalCount matches once per save.
     */
    private int totalCount = -1;

    /**
     * Read in onCreate and passed to the archive and delete URL builders.
     */
    private String subDomain;

    /**
     * These views are bound from the layout returned by getContentLayoutId.
     */
    @BindView(R.id.imageview_detail_photo_item)
    protected ImageView mImageViewPhoto;

    @BindView(R.id.textview_photos_annuler)
    protected TextView mTextViewAnnuler;

    @BindView(R.id.textview_action)
    protected TextView mTextViewAction;

    @BindView(R.id.fragment_detail_photos_item_textview_index)
    protected TextView mTextViewIndex;

    /**
     * Holds the cancel and action buttons; shown by a menu choice and hidden after either button
     * is tapped.
     */
    @BindView(R.id.linearlayout_buttons_photos)
    protected LinearLayout mLinearLayoutButtons;

    @BindView(R.id.imageview_pause)
    protected ImageView mImageViewPause;

    /**
     * Message 1 advances the slideshow and wraps to the first image after the last. With 3 images,
     * position runs 0, 1, 2, 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                position++;
                if (position == event.images.size()) {
                    position = 0;
                }
                showNextImage();
            }
        }
    };

    /**
     * The argument keys must match the ones read in onCreate.
     */
    public static FragmentDetailPhotosItem newInstance(DataItem dataItem, boolean archive) {
        FragmentDetailPhotosItem fragment = new FragmentDetailPhotosItem();

        // Envoi des arguments
        Bundle args = new Bundle();
        args.putSerializable("evenement", dataItem);
        args.putBoolean("archive", archive);
        fragment.setArguments(args);

        // Retour
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, event stays null, archive stays false and subDomain is never read.
        if (getArguments() != null) {
            event = (DataItem) getArguments().getSerializable("evenement");
            archive = getArguments().getBoolean("archive");
            subDomain= HelperAlarmPreference.getSousDomaine(mContext);
        }

        AnalyticsEvents.logPhotosDisplayed(mContext, archive);
        picasso = Picasso.get();

        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Gestion du menu
        inflater.inflate(R.menu.fragment_detail_photo, menu);

        // An event opened from the archives has no archive item.
        MenuItem item = menu.findItem(R.id.item_archiver);
        if (item != null) {
            item.setVisible(!archive);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each of the three items only records actionId, sets the action button's label and shows
        // the bar. Nothing runs until the action button is tapped.
        if (item.getItemId() == R.id.item_archiver) {
            AnalyticsEvents.logArchiveSelected(mContext);
            // Evenements
            mTextViewAction.setText(getString(R.string.image_archiver_button));
            actionId = R.integer.id_archiver;
            // Affichage boutons
            showButtons();
        } else if (item.getItemId() == R.id.item_enregistrer) {
            AnalyticsEvents.logSaveSelected(mContext, archive);
            // Evenements
            mTextViewAction.setText(getString(R.string.image_enregistrer_button));
            actionId = R.integer.id_enregistrer;

            // Affichage boutons
            showButtons();
        } else if (item.getItemId() == R.id.item_supprimer) {
            AnalyticsEvents.logDeleteSelected(mContext, archive);
            // Evenements
            mTextViewAction.setText(getString(R.string.generic_supprimer));
            actionId = R.integer.id_supprimer;
            // Affichage boutons
            showButtons();
        } else {
            // Items not handled here go to the superclass; the three handled items return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes any loading dialog shown by archive, delete or save when the fragment pauses.
        dismissLoadingDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones restored in onActivityCreated.
        outState.putInt("pos_image", position);
        outState.putBoolean("is_pause", paused);
        outState.putInt("nb_images_errors", errorCount);
        outState.putInt("nb_images_save", savedCount);
        outState.putInt("nb_images_to_save", totalCount);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS);

        // Pending advance messages are removed in onStop, so this restarts a single chain from the
        // current position.
        showNextImage();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Drops the pending advance so that the slideshow stops while the fragment is not visible.
        handler.removeMessages(1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageViewPhoto.setOnClickListener(this);
        mTextViewAnnuler.setOnClickListener(this);
        mTextViewAction.setOnClickListener(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_detail_photos_item;
    }

    @Override
    public void onClick(View view) {
        // Cancel hides the bar but keeps actionId, so the next menu choice overwrites it.
        if (view == mTextViewAnnuler) {
            // Masquage des boutons
            hideButtons();
        } else if (view == mTextViewAction) {
            // Runs the action chosen last, then hides the bar whatever the outcome.
            if (actionId == R.integer.id_archiver) {
                archiveEvent(event);
            } else if (actionId == R.integer.id_enregistrer) {
                saveImages(event);
            } else if (actionId == R.integer.id_supprimer) {
                deleteEvent(event);
            }

            // Masquage des boutons
            hideButtons();
        } else if (view == mImageViewPhoto) {
            // Pausing removes the pending advance. Resuming reloads the current image, and its
            // success callback schedules the next step.
            paused = !paused;

            if (paused) {
                handler.removeMessages(1);
                mImageViewPause.setVisibility(View.VISIBLE);
            } else {
                showNextImage();
                mImageViewPause.setVisibility(View.GONE);
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restauration
        if (savedInstanceState != null) {
            // These values are restored here, before onStart calls showNextImage, so the slideshow
            // resumes at the saved image.
            position = savedInstanceState.getInt("pos_image");
            paused = savedInstanceState.getBoolean("is_pause");
            totalCount = savedInstanceState.getInt("nb_images_to_save");
            savedCount = savedInstanceState.getInt("nb_images_save");
            errorCount = savedInstanceState.getInt("nb_images_errors");
        }
    }

    private void showNextImage() {
        // Does nothing when there is no event, no images, or a position past the end of the list.
        if (this.event != null && !this.event.images.isEmpty() && position < this.event.images.size()) {
            if (this.event.images.size() > 1) {
                // With 5 images and position 1 this shows "2/5". A single image hides the counter.
                mTextViewIndex.setText(String.format("%d/%d", position + 1, this.event.images.size()));
            } else {
                mTextViewIndex.setVisibility(View.GONE);
            }

            // The counter is updated before the load, so it shows the new index even if the load
            // then fails.
            loadImage(this.event.images.get(position));
        }
    }

    /**
     * If the path or URL is empty, or the view is not bound, nothing loads and no advance is
     * posted, so the slideshow stops on the previous image.
     */
    private void loadImage(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            final String pageUrl = ApiUrls.pageUrl(imagePath);
            if (!TextUtils.isEmpty(pageUrl) && mImageViewPhoto != null) {
                RequestCreator request = picasso.load(pageUrl);
                // Each frame replaces the previous one without Picasso's fade-in.
                request.noFade();
                request.into(mImageViewPhoto, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Picasso may call back after the view is gone, so the result is ignored
                        // unless isAlive() holds.
                        if (isAlive()) {
                            if (!paused) {
                                // The delay is 1000 ms divided by event.dmSpeed when that is
                                // positive. Speed 4 gives 250 ms, and any value over 1000 gives
                                // 0 through integer division.
                                int tempo = 1000;
                                if (event != null && event.dmSpeed > 0) {
                                    tempo /= event.dmSpeed;
                                }
                                // Only a successful load posts the next advance; after onError the
                                // chain stops until onStart or an unpause calls showNextImage
                                // again.
                                handler.sendEmptyMessageDelayed(1, tempo);
                            } else {
                                mImageViewPause.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (isAlive()) {
                            // Affichage erreur
                            showCustomToast(getString(R.string.image_loading_impossible), R.layout.layout_toast_photo);
                        }
                    }
                });
            }
        }
    }

    private void showButtons() {
        mLinearLayoutButtons.setVisibility(View.VISIBLE);
    }

    private void hideButtons() {
        mLinearLayoutButtons.setVisibility(View.GONE);
    }

    /**
     * Shows the loader, then either asks the server to move the event or reads a bundled demo
     * response. Both paths end in handleArchiveResponse, apart from request errors and non-Counter
     * results, which only close the dialog.
     */
    private void archiveEvent(final DataItem dataItem) {
        String libelle = getString(R.string.query_archive_event_loader);
        showLoading(libelle);

        if (!HelperAlarmPreference.isModeDemo(mContext)) {
            final String url = ApiUrls.buildMoveEventUrl(subDomain, dataItem);
            // The request is built with the application context rather than this fragment's
            // context.
            SingleItemRequest request = new SingleItemRequest(HomeMotionApp.getInstance().getApplicationContext());
            request.fetch(url, new JsonRequest.JsonCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (isAlive()) {
                        // A successful response that does not parse to a Counter closes the dialog
                        // without any toast.
                        if (object instanceof Counter) {
                            handleArchiveResponse((Counter) object);
                        } else {
                            // Arret du dialogue
                            dismissLoadingDialog();
                        }
                    }
                }

                @Override
                public void onError(String errorMessage, boolean canRetry) {
                    if (isAlive()) {
                        // Arret du dialogue
                        dismissLoadingDialog();

                        showCustomToast(getString(R.string.query_archive_event_failure), R.layout.layout_toast_photo);
                    }
                }
            });
        } else {
            // Demo mode parses a bundled JSON asset on the UI thread instead of calling the
            // server.
            handleArchiveResponse(parseDemoResponse("demo/flux_archiveAlarm.json"));
        }
    }

    /**
     * Same flow as archiveEvent, with the delete URL, delete messages and handleDeleteResponse.
     */
    private void deleteEvent(final DataItem dataItem) {
        String libelle = getString(R.string.query_delete_event_loader);
        showLoading(libelle);

        if (!HelperAlarmPreference.isModeDemo(mContext)) {
            final String url = ApiUrls.buildDeleteEventUrl(subDomain, dataItem);
            SingleItemRequest request = new SingleItemRequest(HomeMotionApp.getInstance().getApplicationContext());
            request.fetch(url, new JsonRequest.JsonCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (isAlive()) {
                        if (object instanceof Counter) {
                            handleDeleteResponse((Counter) object);
                        } else {
                            // Arret du dialogue
                            dismissLoadingDialog();
                        }
                    }
                }

                @Override
                public void onError(String errorMessage, boolean canRetry) {
                    if (isAlive()) {
                        // Arret du dialogue
                        dismissLoadingDialog();

                        showCustomToast(getString(R.string.query_delete_event_failure), R.layout.layout_toast_photo);
                    }
                }
            });
        } else {
            handleDeleteResponse(parseDemoResponse("demo/flux_deleteAlarm.json"));
        }
    }

    private void handleArchiveResponse(Counter response) {
        // The statusCode carries the result code. 0 is success and closes the activity, 1201
        // is the archive limit message, and anything else is a generic failure.
        int code = response.statusCode;

        if (code == 0) {
            // Toast
            String libelle = getString(R.string.query_archive_event_success);
            showCustomToast(libelle, R.layout.layout_toast_photo);

            // Fermeture
            getActivity().finish();
        } else if (code == 1201) {
            // Libelle pour le max d'archive atteint
            String libelle = getString(R.string.query_archive_event_failure_max_archives);
            showCustomToast(libelle, R.layout.layout_toast_photo);
        } else {
            // Libelle pour les autres cas
            String libelle = getString(R.string.query_archive_event_failure);
            showCustomToast(libelle, R.layout.layout_toast_photo);
        }

        // Arret du dialogue
        dismissLoadingDialog();
    }

    /**
     * Unlike archive, the dialog is closed first. Status 0 sets RESULT_OK with "is_update" true
     * before finishing, so the caller is told the list changed; 1 means the event was not found.
     */
    private void handleDeleteResponse(Counter response) {
        // Arret du dialogue
        dismissLoadingDialog();

        int code = response.statusCode;

        if (code == 0) {
            // Toast
            String libelle = getString(R.string.query_delete_event_success);
            showCustomToast(libelle, R.layout.layout_toast_photo);

            // Notification
            Intent intent = new Intent();
            intent.putExtra("is_update", true);
            getActivity().setResult(Activity.RESULT_OK, intent);

            // Fermeture
            getActivity().finish();
        } else if (code == 1) {
            // Libelle pour l'evenement non present
            String libelle = getString(R.string.query_delete_event_failure_not_found);
            showCustomToast(libelle, R.layout.layout_toast_photo);
        } else {
            // Libelle pour les autres cas
            String libelle = getString(R.string.query_delete_event_failure);
            showCustomToast(libelle, R.layout.layout_toast_photo);
        }
    }

    /**
     * The checks run in order: write permission, non-null item, network, then demo mode. When
     * permission is missing, the check may show the system request, but this call only shows a
     * toast and saves nothing.
     */
    private void saveImages(DataItem dataItem) {
        // Controle de la permission d'ecriture
        boolean checkWrite = checkWritePermission();
        if (checkWrite) {
            if (dataItem != null) {
                // Controle de la connexion
                boolean isConnected = NetworkChecker.isNetworkAvailable(mContext);
                if (isConnected) {
                    // Uniquement si on n'est pas en mode demo
                    if (!HelperAlarmPreference.isModeDemo(mContext)) {
                        // Dialogue de progression
                        totalCount = dataItem.images.size();
                        savedCount = 0;
                        errorCount = 0;

                        if (dataItem.images.size() == 1) {
                            showLoading(getString(R.string.image_enregistrer_single_progress_loader));
                        } else {
                            // For an empty image list, totalCount is 0. The loop then saves
                            // nothing, and onPostExecute finds 0 == 0 and shows the single-image
                            // success toast.
                            showLoading(getString(R.string.image_enregistrer_multiple_progress_loader, savedCount, totalCount));
                        }

                        // Enregistrement des images
                        new SaveImagesTask().execute(dataItem);
                    } else {
                        // Affichage d'une confirmation pour le mode demo
                        if (dataItem.images.size() > 1) {
                            // Demo mode saves nothing and only shows the success toast that
                            // matches the image count.
                            showCustomToast(getString(R.string.image_enregistrer_multiple_success), R.layout.layout_toast_photo);
                        } else {
                            showCustomToast(getString(R.string.image_enregistrer_single_success), R.layout.layout_toast_photo);
                        }
                    }
                } else {
                    // Affichage de l'erreur
                    showCustomToast(getString(R.string.erreur_communication_reseau_non_disponible), R.layout.layout_toast_photo);
                }
            }
        } else {
            showToast(getString(R.string.permisson_write_unchecked));
        }
    }


    /**
     * Downloads each image off the main thread and inserts it into MediaStore. Progress for
     * each image is posted to the UI thread.
     */
    private class SaveImagesTask extends AsyncTask<DataItem, Void, Boolean> {

        @Override
        protected Boolean doInBackground(DataItem... dataItems) {
            boolean result = false;

            DataItem dataItem = dataItems[0];
            // isAlive is checked once before the loop; inside the loop only getActivity() is
            // checked for each image.
            if (dataItem != null && isAlive()) {
                // Enregistrement des images
                for (int i = 0; i < dataItem.images.size(); i++) {
                    final String imagePath = dataItem.images.get(i);
                    String pageUrl = ApiUrls.pageUrl(imagePath);

                    // The saved title is the text after the last '=' in the URL. For example,
                    // "...?img=42" gives "42", and a URL without '=' is used whole.
                    String[] split = pageUrl.split("\\=");
                    String name = split[split.length - 1];

                    // Enregistrement dans la galerie
                    Bitmap bitmap = downloadBitmap(pageUrl);
                    if (bitmap != null && getActivity() != null) {
                        // A non-null bitmap counts as saved; the value returned by insertImage is
                        // not used.
                        MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, name, null);
                        result = true;
                    } else {
                        // Erreur de chargement
                        errorCount++;
                        result = false;
                    }

                    // Counts every processed image, failed or not, so savedCount reaches
                    // totalCount even when downloads fail.
                    savedCount++;

                    if (getActivity() != null) {
                        // Each posted runnable reports that image's outcome, but onImageSaved
                        // reads savedCount when it runs, which may already be higher.
                        final boolean fDownloaded = result;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onImageSaved(fDownloaded);
                            }
                        });
                    }
                }
            }

            // Only the last image's outcome is returned and passed to onPostExecute.
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (isAlive()) {
                // Appel de la fin de l'enregistrement
                onImageSaved(aBoolean);
            }
        }
    }

    /**
     * Runs on the UI thread after each image and once more when the task ends. The progress
     * message changes only for successful downloads, while the media scan broadcast goes out on
     * every call. With 3 images and 1 failure, the summary is the one-failure toast; with 2
     * failures, it is the two-or-more toast.
     */
    private void onImageSaved(boolean downloaded) {
        if (isAlive()) {
            // Progression
            if (loadingDialog != null && downloaded) {
                loadingDialog.setMessage(getString(R.string.image_enregistrer_multiple_progress_loader, savedCount, totalCount));
            }

            // Galerie
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));

            if (savedCount == totalCount) {
                if (errorCount > 0) {
                    if (totalCount == 1) {
                        showCustomToast(getString(R.string.image_enregistrer_single_failure), R.layout.layout_toast_photo);
                    } else {
                        if (errorCount == 1) {
                            showCustomToast(getString(R.string.image_enregistrer_multiple_one_failure), R.layout.layout_toast_photo);
                        } else {
                            showCustomToast(getString(R.string.image_enregistrer_multiple_two_or_more_failure), R.layout.layout_toast_photo);
                        }
                    }
                } else {
                    if (totalCount > 1) {
                        showCustomToast(getString(R.string.image_enregistrer_multiple_success), R.layout.layout_toast_photo);
                    } else {
                        showCustomToast(getString(R.string.image_enregistrer_single_success), R.layout.layout_toast_photo);
                    }
                }

                // Arret du dialogue
                dismissLoadingDialog();
                // Later updates of this save (the posted ones, then onPostExecute's) show no
                // second summary.
                totalCount = -1;
            }
        }
    }

    /**
     * Verifie la permission d'ecriture
     *
     * @return vrai si la permission est accordee
     */
    private boolean checkWritePermission() {
        // Returns true only when the permission is already granted. Otherwise it requests the
        // permission with request code 1 unless a rationale should be shown, and returns false
        // either way, also when the fragment is not alive.
        if (isAlive()) {
            int writePermission = androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean requirePermission = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (writePermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else if (!requirePermission) {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 1);
            }
        }

        return false;
    }

    /**
     * Telechargement de l'image
     */
    private Bitmap downloadBitmap(String url) {
        // Any exception from the blocking Picasso get yields null, which the task counts as an
        // error.
        Bitmap result = null;

        try {
            RequestCreator request = picasso.load(url);
            result = request.get();
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Recuperation de la reponse en mode demo
     */
    private Counter parseDemoResponse(String path) {
        // Any failure while reading or parsing the asset yields null.
        Counter counter = null;

        try {
            String response = AssetReader.readAsset(mContext, path);
            counter = StatusParser.parse(new JSONObject(response));
        } catch (Throwable tx) {
            counter = null;
        }

        return counter;
    }

    /**
     * Affichage du dialogue de chargement
     */
    private void showLoading(String libelle) {
        // An empty label shows no dialog and leaves the previous loadingDialog reference in place.
        if (!TextUtils.isEmpty(libelle)) {
            loadingDialog = LoadingDialog.newInstance(libelle);

            // Added through the child fragment manager under the tag "dialog_loading", so the
            // dialog is tied to this fragment's lifecycle.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(loadingDialog, "dialog_loading");
            fragmentTransaction.commit();
        }
    }

    /**
     * Arret du dialogue de chargement
     */
    private void dismissLoadingDialog() {
        // Does nothing when the fragment is not alive or no dialog was shown; the reference is
        // kept after dismissing.
        if (isAlive()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }
}
