/*
 * Shows the app's about screen. It sets the header, fills in the version and build text, and wires
 * a contact button that opens an email chooser. When debug mode is on, it also lets a long press
 * on the version text open the log screen. Any failure while reading the version is only logged,
 * so the rest of the screen still gets set up.
 */
package be.galvevo.android.VerkeerBElite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.norrania.android.Data.StaticData;
import nl.norrania.android.Helpers.ControlsHelper;
import nl.norrania.android.Helpers.SettingsHelper;

public class AboutActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.about);
        
        String title = getString(R.string.friendly_app_name);
        ControlsHelper.SetHeader(this, title, R.id.aboutHeader, true, null);
        
        try {
        	final TextView tv = (TextView) findViewById(R.id.aboutVersion);
        	// The text reads as version, then build in brackets; for example version 1.2 and build
        	// 34 show as "1.2 (build 34)".
        	tv.setText(SettingsHelper.GetVersion(this) + " (build " + SettingsHelper.GetBuildVersion(this) + ")");
        	
        	// The long-press shortcut to the log screen is attached only in debug mode; otherwise
        	// the version text has no listener.
        	if(SettingsHelper.DebugMode == true) {
	        	tv.setOnLongClickListener(new View.OnLongClickListener() {
	    			@Override
	    			public boolean onLongClick(View v) {			
	    				Intent i = new Intent();
	    				i.setClassName(AboutActivity.this, LogActivity.class.getName());
	    				startActivity(i);
	    				return true;
	    		    }			
	    		});
        	}
        }
        catch(Exception ex) {
        	StaticData.AddLog(ex.getLocalizedMessage());
        }
        
        Button btn = (Button) findViewById(R.id.aboutButtonContact);
        btn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				sendMail();
			}
		});
        
        // The background colour comes from the settings helper and is applied to the root layout
        // last, after all controls are wired.
        RelativeLayout root = (RelativeLayout) findViewById(R.id.about);
        root.setBackgroundColor(SettingsHelper.GetActivityBackColor());
	}
	
	/**
	 * Prefills the recipient and subject from string resources and lets the user pick a mail app.
	 * The about screen then closes, so going back from the mail app skips it.
	 */
	private void sendMail() {
		
	   Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
	   String[] recipients = {getString(R.string.contact_email) };

	   emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients); 
	   emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.contact_subject)); 
	  
	   emailIntent.setType("text/html"); 
	   startActivity(Intent.createChooser(emailIntent, getString(R.string.email_select_title)));  
	    
	   this.finish();

	}

}
