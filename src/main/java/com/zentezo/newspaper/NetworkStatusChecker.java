/*
 * Runnable that reports to the settings activity's handler, reached through the given
 * SettingDataParser, with empty message 1 when activity.callback is null and message 2 otherwise.
 */
package com.zentezo.newspaper;

class NetworkStatusChecker implements Runnable
{
    final SettingDataParser state;

    NetworkStatusChecker(SettingDataParser parser)
    {
        state = parser;
    }

    @Override
    public void run()
    {
        if (state.activity.callback == null)
        {
            state.activity.handler.sendEmptyMessage(1);
        }
        else
        {
            state.activity.handler.sendEmptyMessage(2);
        }

    }
}
