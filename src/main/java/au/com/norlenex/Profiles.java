/*
 * Lists every stored profile by name, keeping the Profile array in the same order so a list
 * position indexes straight into it. Each database action opens and closes the adaptor around a
 * single call. Tapping a row, or confirming a non-blank new name, sets RESULT_OK and finishes; a
 * confirmed delete instead reloads the list and stays open. Both dialogs are rebuilt on every
 * show, because removeDialog discards the cached one first.
 */
package au.com.norlenex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Profile screen started by GameType for result: choosing a profile makes it the active one,
 * a new profile is created active, and a long press deletes one with its progress and unlocks.
 */
public class Profiles extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Dialog ids for showDialog; any id other than DIALOG_DELETE builds the new-profile dialog.
	 */
	private static final int DIALOG_NEW = 0;
	private static final int DIALOG_DELETE = 1;

	private DbAdaptor mdb;
	private Profile[] mProfiles;
	/**
	 * Set by a long press before the delete dialog is shown; both the dialog text and the confirm
	 * action read it.
	 */
	private Profile mToDelete;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooseprofile);

		mdb = new DbAdaptor(this);

		ListView list = (ListView) findViewById(R.id.profilelist);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);

		findViewById(R.id.newgame).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Removing first makes onCreateDialog run again, so the name field starts empty
				// instead of keeping earlier text.
				removeDialog(DIALOG_NEW);
				showDialog(DIALOG_NEW);
			}
		});

		loadProfiles();
	}

	/**
	 * Called at creation and after each delete; it replaces the adapter instead of updating it.
	 */
	private void loadProfiles() {
		mdb.open();
		mProfiles = mdb.getProfiles();
		mdb.close();

		String[] names = new String[mProfiles.length];
		for (int i = 0; i < mProfiles.length; i++) {
			names[i] = mProfiles[i].getName();
		}
		ListView list = (ListView) findViewById(R.id.profilelist);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mdb.open();
		mdb.setActiveProfile(mProfiles[position]);
		mdb.close();
		setResult(RESULT_OK);
		finish();
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		mToDelete = mProfiles[position];
		// Without the removal, the cached dialog would still show the name of the first profile
		// picked for deletion.
		removeDialog(DIALOG_DELETE);
		showDialog(DIALOG_DELETE);
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater factory = LayoutInflater.from(this);
		AlertDialog dialog;
		if (id == DIALOG_DELETE) {
			final View deleteView = factory.inflate(R.layout.deleteprofile, null);
			TextView tv = (TextView) deleteView.findViewById(R.id.profileName);
			tv.setText(mToDelete.getName());
			dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_menu_delete)
			.setView(deleteView)
			.setTitle("Delete profile")
			.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					mdb.open();
					mdb.deleteProfile(mToDelete);
					mdb.close();
					loadProfiles();
				}
			})
			.setNegativeButton("Cancel", null)
			.create();
		} else {
			final View newView = factory.inflate(R.layout.newprofile, null);
			dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_menu_add)
			.setView(newView)
			.setTitle("New profile")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					// A blank name after trimming adds nothing and leaves the activity open.
					String name = ((EditText) newView.findViewById(R.id.profilename_edit)).getText().toString().trim();
					if (name.length() > 0) {
						mdb.open();
						mdb.addProfile(new Profile(0, name, 0, true));
						mdb.close();
						setResult(RESULT_OK);
						finish();
					}
				}
			})
			.setNegativeButton("Cancel", null)
			.create();
		}
		return dialog;
	}
}
