package com.mivezo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import org.acra.ACRA;

import unnamed.AppConfig;
import unnamed.Logger;

/*
 * Receives SMS messages, extracts the verification pin and broadcasts it.
 */

public class IncomingSms extends BroadcastReceiver {
	
	/**
	 * Holds the last pin parsed by this receiver instance.
	 */
	String pin;
	//object of SmsManager Class
	final SmsManager smsManager = SmsManager.getDefault();
	String tag = IncomingSms.class.getSimpleName();
	
	@Override 
	public void onReceive(Context context, Intent intent) { 
		
		//get the SMS message passed in
		Bundle bundle = intent.getExtras();
		try {
			if (bundle != null) {

				// retrieve the SMS message recv
				Object[] pdus = (Object[]) bundle.get("pdus");
				
				for (int i=0; i<pdus.length; i++) {
					
					//get the recv SMS at current index
					SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[i]);
					
					//get the currently recv SMS's sender
					String number = sms.getDisplayOriginatingAddress();
					String messageBody = sms.getDisplayMessageBody();
					// the body is not logged because it may hold the verification code
					Logger.debug("SmsReceiver", "senderNum: " + number);

					// debug trace; the message is built but not logged
					String trace = "PIN::" + pin + " sender::" + number.substring(3);
					AppConfig.debugEnabled.booleanValue();
					// if the SMS body is the verification message then parse it
					if((messageBody != null) && (messageBody.length() == 29)){
						if(("MiveZo verification code ").equals(messageBody.substring(0, 25)) ){
							pin = messageBody.substring(25);
							// broadcast the pin for further processing
							Intent localIntent = new Intent("sms");
							// Limits delivery to receivers in this application's package.
							localIntent.setPackage(context.getPackageName());
							localIntent.putExtra("pin", pin);
							context.sendBroadcast(localIntent);
						}
					}
				}

			}		
		} catch(Exception e) { 
			// Any exception stops the remaining parts and is reported through ACRA.
			ACRA.getErrorReporter().handleException(e);
		}
	}
}
