/*
 * Lists the stored service accounts from DBAdapter and lets the user add, view, edit and delete
 * them through dialogs. onCreate calls setUI first, which builds the views, the DBAdapter and the
 * backing list and opens the database. It then calls setList, which copies every cursor row into
 * arr and binds it to the ListView. arr and dba are shared by all handlers, and a list position is
 * used directly as an index into arr. After each write through dba, the activity finishes and
 * starts itself again, so the list is rebuilt from the database instead of being patched in place.
 */
package com.valmetec.passwordstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.valmetec.passwordstore.database.DBAdapter;
import com.valmetec.passwordstore.database.DataValues;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ListView mListview;
	private Button mAddfield;
	/**
	 * Database helper created and opened in setUI and closed in onDestroy; every read and write in
	 * this activity goes through it.
	 */
	private DBAdapter dba;
	private SimpleAdapter adapter;
	/**
	 * Holds only the row most recently built by setList; each row gets a new map, so entries
	 * already in arr are not overwritten.
	 */
	private HashMap<String, String> map;
	/**
	 * One map per database row in cursor order, so an adapter position is also an index here; it
	 * keeps the real password next to the masked one.
	 */
	private ArrayList<HashMap<String, String>> arr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setUI();
		setList();
	}

	/**
	 * Walks the cursor from the first row until it is past the last. An empty cursor is after-last
	 * at once, which leaves arr empty and the list blank. This needs setUI to have run, because
	 * dba, arr and mListview are created there.
	 */
	private void setList() {
		Cursor c = dba.getFetch();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			map = new HashMap<String, String>();
			map.put("service", c.getString(c.getColumnIndex("service")));
			map.put("username", c.getString(c.getColumnIndex("username")));
			// A fixed mask is shown in the row instead of the password; the real value stays under
			// "password" for the detail dialog.
			map.put("maskedPassword", "**********");
			map.put("password", c.getString(c.getColumnIndex("password")));

			arr.add(map);
			c.moveToNext();
		}
		c.close();

		// Keys and view ids pair by index: service goes to R.id.service, username to
		// R.id.username, and maskedPassword to R.id.password.
		adapter = new SimpleAdapter(this, arr, R.layout.list_item, new String[] {
				"service", "username", "maskedPassword"

		}, new int[] { R.id.service, R.id.username, R.id.password, });

		mListview.setAdapter(adapter);
	}

	private void setUI() {

		mListview = findViewById(R.id.listView);
		// Divider line that fades out towards both edges
		mListview.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,new int[] { Color.TRANSPARENT, Color.WHITE, Color.TRANSPARENT }));
		mListview.setDividerHeight(1);
		mListview.setOnItemClickListener(this);
		mListview.setOnItemLongClickListener(this);
		mAddfield = findViewById(R.id.button_addAccount);
		mAddfield.setOnClickListener(this);

		// The database is opened here, before setList calls getFetch.
		dba = new DBAdapter(this);
		arr = new ArrayList<HashMap<String, String>>();
		dba.open();

	}

	@Override
	public void onClick(View mView) {
		switch (mView.getId()) {
		case R.id.button_addAccount:
			addAccount();
			break;
		}
	}

	private void addAccount() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.custom_add_account);
		dialog.setTitle("Add Password");

		final EditText input_service = dialog
				.findViewById(R.id.input_service);

		final EditText input_username = dialog
				.findViewById(R.id.input_username);

		final EditText input_password = dialog
				.findViewById(R.id.input_password);

		Button input_confirm = dialog.findViewById(R.id.input_confirm);
		Button input_cancel = dialog.findViewById(R.id.input_cancel);

		input_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input is rejected only when all three fields are empty, so one filled field is
				// enough to insert; the values are trimmed before they are stored.
				if (input_service.getText().toString().equals("")
						&& input_username.getText().toString().equals("")
						&& input_password.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(),
							"Fields should not be empty", Toast.LENGTH_SHORT)
							.show();
				} else {
					DataValues dv = new DataValues();
					dv.setService(input_service.getText().toString().trim());
					dv.setUsername(input_username.getText().toString().trim());
					dv.setPassword(input_password.getText().toString().trim());
					dba.insert(dv);
					// The adapter is closed before the restart; the new instance creates and opens
					// its own in setUI.
					dba.close();
					dialog.dismiss();
					// Restart the activity so the list is reloaded
					finish();
					Intent i = new Intent(MainActivity.this, MainActivity.class);
					startActivity(i);

				}
			}
		});

		input_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position,
			long id) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.custom_display_account);
		// The clicked position indexes arr, which matches the rows because the adapter was built
		// from arr in the same order.
		dialog.setTitle(arr.get(position).get("service"));

		final EditText showUsername = dialog
				.findViewById(R.id.showUsername);
		final EditText showPassword = dialog
				.findViewById(R.id.showPassword);

		showUsername.setText(arr.get(position).get("username"));
		showPassword.setText(arr.get(position).get("password"));

		Button showOk = dialog.findViewById(R.id.showOk);
		Button showCancel = dialog.findViewById(R.id.showCancel);

		showOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If neither field was edited, the dialog just closes without a write. For
				// example, with stored "bob"/"pw1", editing the password to "pw2" fails the second
				// comparison, so the update runs and the activity restarts.
				if (arr.get(position).get("username")
						.equals(showUsername.getText().toString())
						&& arr.get(position).get("password")
								.equals(showPassword.getText().toString())) {
					dialog.dismiss();
				} else {
					// The row to update is identified by its service text, not by a row id.
					dba.update(arr.get(position).get("service"), showUsername .getText().toString(), showPassword.getText().toString());
					finish();
					Intent i = new Intent(MainActivity.this, MainActivity.class);
					startActivity(i);
					Toast.makeText(getApplicationContext(), "Updated Succesfully", Toast.LENGTH_SHORT).show();

				}

			}
		});

		showCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,final int position, long id) {

		// A long press offers Delete for the pressed row or Delete All. Either one opens a
		// confirmation that cannot be cancelled by back or an outside touch, only by OK or Cancel.
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
		builderSingle.setTitle("Choose options");

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item);
		arrayAdapter.add("Delete");
		arrayAdapter.add("Delete All");

		builderSingle.setNegativeButton("cancel",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		builderSingle.setAdapter(arrayAdapter,new DialogInterface.OnClickListener() {

			@SuppressLint("SdCardPath")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen label decides the branch, so these strings must match the ones added
				// to arrayAdapter above.
				String strName = arrayAdapter.getItem(which);

				if (strName.equals("Delete")) {

					AlertDialog.Builder builderInner = new AlertDialog.Builder(
							MainActivity.this);
					builderInner.setCancelable(false);
					builderInner.setTitle("Are you sure?");
					builderInner.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,final int which) {
									// The pressed row's service text is what identifies the record
									// to delete.
									String target = arr.get(position).get("service");
									dba.delete(target);

									dialog.dismiss();
									finish();
									Intent i = new Intent(MainActivity.this, MainActivity.class);
									startActivity(i);

								}

							});
					builderInner.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							});

					builderInner.show();

				} else if (strName.equals("Delete All")) {

					AlertDialog.Builder builderInner = new AlertDialog.Builder(
							MainActivity.this);
					builderInner.setCancelable(false);
					builderInner.setTitle("Are you sure?");
					builderInner.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,final int which) {

									dba.deleteall();
									dialog.dismiss();
									finish();
									Intent i = new Intent(MainActivity.this,MainActivity.class);
									startActivity(i);

								}

							});
					builderInner.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					builderInner.show();
				}
			}

		});
		builderSingle.show();

		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Closes the database that setUI opened.
		dba.close();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

}
