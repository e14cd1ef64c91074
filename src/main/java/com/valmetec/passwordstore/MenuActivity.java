/*
 * Menu screen whose handlers each take a View, the form Android uses for click handlers named in a
 * layout. store opens MainActivity, and changePassword edits a password kept in the "mypref"
 * SharedPreferences under "mPassword". more opens a web address with ACTION_VIEW, and exit
 * finishes the activity.
 */
package com.valmetec.passwordstore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class MenuActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

	}

	public void store(View v) {
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
	}

	public void changePassword(View v) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.custom_change_password);
		dialog.setTitle("Change Password");

		final EditText oldpassword = dialog.findViewById(R.id.oldpassword);
		final EditText newpassword = dialog.findViewById(R.id.newpassword);

		Button changepasswordokay = dialog.findViewById(R.id.changepasswordokay);
		Button changepasswordcancel = dialog.findViewById(R.id.changepasswordcancel);

		changepasswordokay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences pref = getSharedPreferences("mypref", MODE_PRIVATE);
				// The old password must equal the stored value; when none has been stored, it is
				// compared against the "" default from getString. The new value must not be empty.
				// On either failure a toast shows and the dialog stays open.
				if (oldpassword.getText().toString().equals(pref.getString("mPassword", ""))) {
					if(!newpassword.getText().toString().equals("")){
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("mPassword", newpassword.getText().toString());
						// commit writes the value synchronously before the toast is shown and the
						// dialog is dismissed.
						editor.commit(); Toast.makeText(getApplicationContext(), "Password changed", Toast.LENGTH_SHORT).show();
						dialog.dismiss();			
					} else {
						Toast.makeText(getApplicationContext(),"Password must not be empty",Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Invalid Password",Toast.LENGTH_SHORT).show();

				}

			}
		});

		changepasswordcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();

	}

	public void more(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
		startActivity(i);
	}

	public void exit(View v) {
		finish();
	}

}
