/*
 * Passes each received broadcast to two receivers in turn, first the IgawReceiver library handler
 * and then the plugin's InstallReferrerReceiver, so one registered receiver can feed both.
 */
package net.selnolor.igworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igaworks.IgawReceiver;

import net.selnolor.plugin.InstallReferrerReceiver;

public class MultipleInstallReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context _context, Intent _intent)
    {
    	IgawReceiver igawReceiver = new IgawReceiver();
    	igawReceiver.onReceive(_context, _intent);
    	
    	InstallReferrerReceiver nbgsReceiver = new InstallReferrerReceiver();
    	nbgsReceiver.onReceive(_context, _intent);
    }
}
