/*
 * Settings screen that lets the user move stored offline map data between an internal and an
 * external directory. onResume reads both directories and the current one from StorageUtils,
 * caches the first two in fields and ticks the checkbox whose directory matches the current one.
 * Tapping an unticked row asks for confirmation; on OK it opens OfflineMoveDialog with the current
 * and chosen paths and logs an analytics event. When that dialog is dismissed the checkboxes are
 * refreshed, so they follow the directory in use rather than the row that was tapped.
 */
package ch.syritra.plus.offlinemaps;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import ch.syritra.R;
import analytics.Analytics;
import ch.syritra.plus.maptilemanager.util.StorageUtils;

import java.io.File;

/**
 * Offline map settings screen, where the user can decide whether map tiles should be stored in the internal
 * or on the external storage.
 */
public class OfflineStorageSettingsActivity extends e.a.a.b.a {
    public static final int DEFAULT_INDEX            = 0;
    private View      internalContainer, externalContainer;
    private CheckBox  internalCheckBox, externalCheckBox;
    /**
     * These are set by updateCheckBoxes, not by onCreate, and the click handlers read them, so
     * they hold values only after the first onResume; externalDir may be null.
     */
    private File      internalDir, externalDir;

    // checks whether the current storage path is the internal or the
    // external directory
    private void updateCheckBoxes() {
        // Both directories are read again on every refresh, so a change since the last resume is
        // picked up.
        this.internalDir = StorageUtils.getInternalDirectory(this);
        this.externalDir = StorageUtils.getExternalDirectory(this);

        File currentDir  = StorageUtils.getCurrentDirectory(this);

        final boolean isOnInternal = this.internalDir.equals(currentDir);
        // A null externalDir leaves the external box unticked. If the current directory equals
        // neither directory, both boxes end up unticked; if it equals the internal one, only that
        // box is ticked.
        final boolean isOnExternal = this.externalDir != null && this.externalDir.equals(currentDir);

        this.internalCheckBox.setChecked(isOnInternal);
        this.externalCheckBox.setChecked(isOnExternal);
    }
    /**
     * Shows the dialog that moves the offline maps from one path to another.
     */
    private void showMoveDialog(File fromPath, File toPath) {
        final int ACTION_MOVE = OfflineMoveDialog.ACTION_MOVE;
        // Both paths are stored as Serializable File values under the keys ARG_FROM_PATH and
        // ARG_TO_PATH.
        final Bundle args = new Bundle();
        args.putSerializable("ARG_FROM_PATH", fromPath);
        args.putSerializable("ARG_TO_PATH", toPath);

        final OfflineMoveDialog dialog = new OfflineMoveDialog();
        dialog.M0(args);
        // Refreshing on dismiss reads the current directory again, so the ticks show the stored
        // state at that moment and not the user's choice.
        dialog.setOnDismissListener(dialogInterface -> updateCheckBoxes());
        dialog.o1(j0(), OfflineMoveDialog.class.getCanonicalName());
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.fragment_offline_storage_settings);
        Analytics.trackScreen(this, "StorageSettings");

        findViewById(R.id.offline_map_settings_close_button).setOnClickListener(new OfflineStorageCloseListener(this));

        // The views must be bound here, before onResume, because updateCheckBoxes uses both
        // checkboxes.
        internalContainer      = findViewById(R.id.offline_map_settings_container_internal);
        externalContainer      = findViewById(R.id.offline_map_settings_container_external);
        internalCheckBox       = (CheckBox)findViewById(R.id.offline_map_settings_checkbox_internal);
        externalCheckBox       = (CheckBox)findViewById(R.id.offline_map_settings_checkbox_external);

        // The whole row container takes the tap, not just the checkbox.
        internalContainer.setOnClickListener(this::onInternalStorageClick);
        externalContainer.setOnClickListener(this::onSdCardStorageClick);
    }


    @Override
    public void onResume() {
        super.onResume();
        updateCheckBoxes();
    }

    public void onInternalStorageClick(View view) {
        // A tap on the row that is already ticked does nothing; the checkbox state is the only
        // guard.
        if (!internalCheckBox.isChecked()) {
            new AlertDialog.Builder(this).setTitle(R.string.storage_move).setMessage(getString(R.string.storage_moveto_internal)).setPositiveButton(R.string.ok, (dialog, i) -> {
                // The source is read again at confirm time rather than taken from the cache. The
                // target is the internal directory cached by the last refresh.
                showMoveDialog(StorageUtils.getCurrentDirectory(this), this.internalDir);
                // The event is logged only after OK; cancelling logs nothing.
                Analytics.trackEvent("selectOption", "offlineMapStorage", "internal");
            }).setNegativeButton(R.string.cancel, InternalMoveCancelListener.INSTANCE).show();
        }
    }
    public void onSdCardStorageClick(View view) {
        if (!this.externalCheckBox.isChecked()) {
            new AlertDialog.Builder(this).setTitle(R.string.storage_move).setMessage(getString(R.string.storage_moveto_sdcard)).setPositiveButton(R.string.ok, (dialog, which) -> {
                // This mirrors the internal case. The target is the cached external directory and
                // the logged option is sdCard.
                showMoveDialog(StorageUtils.getCurrentDirectory(this), this.externalDir);
                Analytics.trackEvent("selectOption", "offlineMapStorage", "sdCard");
            }).setNegativeButton(R.string.cancel, SdCardMoveCancelListener.INSTANCE).show();
        }
    }
}
