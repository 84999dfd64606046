/*
 * Shows the in-memory log entries in a text field and lets the user mail that text. Each entry
 * appears on its own line with a leading dash. Sending prefills the subject and body and opens a
 * mail chooser, then closes the screen.
 */
package be.galvevo.android.VerkeerBElite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import nl.norrania.android.Data.StaticData;
import nl.norrania.android.Helpers.ControlsHelper;

public class LogActivity extends Activity {
	  /** Called when the activity is first created. */
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.log);
	     
	     String title = getString(R.string.friendly_app_name);
	     ControlsHelper.SetHeader(this, title, R.id.aboutHeader, true, null);
	     
	     EditText txt = (EditText) findViewById(R.id.logText);
	     
	     // Each entry is appended as "-entry" followed by CRLF, so entries "a" and "b" give
	     // "-a\r\n-b\r\n".
	     for(String l : StaticData.GetLog()) {
	    	 txt.setText(txt.getText() + "-" + l + "\r\n");
	     }
	     
	     Button btn = (Button) findViewById(R.id.logButtonSend);
	     btn.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
					sendMail();
				}
		     });
	 }
	  
	  /**
	   * Sends whatever the field holds at the moment of sending, including any edits the user
	   * made, as the mail body.
	   */
	  private void sendMail() {
		   
		   EditText txt = (EditText) findViewById(R.id.logText);
			
		   Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
		   String[] recipients = {"log.recipient@devteam.example" };
	
		   emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients); 
		   emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - Log"); 
		   emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, txt.getText()); 
		  
		   emailIntent.setType("text/html"); 
		   startActivity(Intent.createChooser(emailIntent, getString(R.string.email_select_title)));  
		    
		   this.finish();
	
	 }
}
