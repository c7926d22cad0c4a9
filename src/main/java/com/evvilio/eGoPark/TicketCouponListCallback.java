/*
 * Handles the reply to the coupon-list request for a TicketInfoFragment. It always hides the
 * loading indicator first, and a non-zero status from ParkApi.checkStatus ends in an error dialog
 * and a log line. On success it rebuilds owner.coupons from the "instances" array. Each JSON item
 * becomes a ParkData.Coupon, the active "claimed" ones are kept, and the fragment is then asked to
 * select index 0.
 */
package com.evvilio.eGoPark;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;

import java.util.ArrayList;

/**
 * Both success and failure arrive in onResponse; the status inside msg decides which one it is.
 */
class TicketCouponListCallback implements ParkApi.ParkApiCallback
{
	/**
	 * The owner's coupons list is rewritten in place, and its activity shows the loading indicator
	 * and dialogs.
	 */
	final TicketInfoFragment		owner;
	
	TicketCouponListCallback(TicketInfoFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onResponse(Exception error, String msg)
	{
        // local vars
        int     code;
        JsonArray       list;
        JsonObject       resp, item;
        String  cid, couponCode, desc, title, type, status;
        long    start, expire, update;
        // sel is set to owner.coupons itself, so the clearing and adding below change the
        // fragment's own list.
        ArrayList<ParkData.Coupon> sel;

        // Hide the loading indicator and check the result.
        owner.activity.hideLoading();
        // A non-zero status shows an error dialog and leaves the coupon list untouched.
        code = ParkApi.checkStatus(msg);
        // Any non-zero code shows the text getErrorMessage maps it to, under err_title, with a
        // single yes button.
        if (code != 0)
        {
            // Log an error and show a notice.
            ButtonDialog.createDialog(owner.activity, null, owner.getString(R.string.err_title), ParkApi.getErrorMessage(code),
                                      0, R.style.MyDialog, new int[]{2},
                                      new int[]{R.string.btn_yes}, null, null).show();
            Logger.error("TicketInfoFragment", "getMyCouponList failed!");
        }
        else
        {
            // Parse the server message.
            sel  = owner.coupons;
            // The list is cleared first, so it holds only the coupons from this response.
            sel.clear();
            resp = ParkApi.parseResponse(msg);
            // A response without "instances" throws here, after the list has already been cleared.
            // The fragment is then left with no coupons, and selectCoupon(0) is not called.
            list = resp.get("instances").getAsJsonArray();

            // Log an event.
            Logger.info("TicketInfoFragment", "getMyCouponList() ok! count=%d", list.size());

            // Iterate through them all.
            for (int i = 0; i < list.size(); i++)
            {
                // Get the item, along with the essentials.
                item   = list.get(i).getAsJsonObject();
                // Every one of these keys is required. A missing key or a JSON null throws, which
                // stops the loop with the earlier coupons already added and no coupon selected.
                cid    = item.get("id").getAsString();
                couponCode = item.get("code").getAsString();
                desc   = item.get("description").getAsString();
                title  = item.get("title").getAsString();
                // status must match "claimed" exactly, so "Claimed" is not kept.
                status = item.get("status").getAsString();
                boolean active = item.get("active").getAsBoolean();
                start  = item.get("createdAt").getAsLong();
                update = item.get("updatedAt").getAsLong();
                expire = item.get("expiredAt").getAsLong();

                // Get the effect topic, if possible.
                type   = "?";
                // type and value are reset for every item, so an item without effects does not
                // inherit the previous item's effect.
                int value = 0;
                // Effects are optional. Without them the name stays "?" and the value stays 0.
                // When there are several, the last one sets the value.
                if (item.has("effects"))
                {
                    // The last effect wins; each one is logged.
                    JsonObject effect;
                    // An empty effects array also leaves "?" and 0. With effects [{type A, value
                    // 5}, {type B, value 10}] the log shows name B and the coupon gets level 10.
                    JsonArray effects = item.get("effects").getAsJsonArray();
                    for (int j = 0; j < effects.size(); j++) {
                        effect = effects.get(j).getAsJsonObject();
                        type = effect.get("type").getAsString();
                        // Each effect must have both type and value, or handling of the whole
                        // response stops here.
                        value = effect.get("value").getAsInt();
                        Logger.debug("TicketInfoFragment", "O#%d: name=%s, value=%d", j, type, value);
                    }
                }

                // Add it to our list.
                ParkData.Coupon coupon = new ParkData.Coupon(cid).setCode(title).setCondition(desc).setSource(couponCode).setStatus(status)
                                                                   .setValidity(owner.getString(R.string.guogou_name))
                                                                   .setDescription(owner.getString(R.string.guogou_addr))
                                                                   .setStartTime(start).setEndTime(update).setExpireTime(expire).setLevel(value);
                // Only active coupons with status "claimed" can be chosen; the rest are only
                // logged. Afterwards index 0 is picked, which is the first coupon, or no coupon
                // when the list is empty.
                if (active && status.equals("claimed"))
                    sel.add(coupon);

                // Log each one as well.
                Logger.debug("TicketInfoFragment", "#%d: cid=%s, title=%s, desc=%s, code=%s, name=%s, value=%d, status=%s", i, cid, title, desc, couponCode, type, value, status);
            }

            // Pick the first coupon and update the amount display.
            owner.selectCoupon(0);
        }
	}
}
