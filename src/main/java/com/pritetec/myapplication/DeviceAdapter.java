/*
 * Feeds a RecyclerView of Bluetooth devices and lets the user rename them. setOnItemClickListener
 * creates the device list and must run before addDevices, which refills it with only the devices
 * whose text contains "BT16". Each row shows the name saved in SpUtil under the device address, or
 * else the device's own name, plus a bound or unbound image. A long press opens a dialog that
 * saves a new name under that address. The row count comes from the items list while rows read
 * mBleDevices, so items must not be longer than mBleDevices.
 */
package com.pritetec.myapplication;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritetec.myapplication.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.MyViewHolder>{

    private List<String> items;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    /**
     * Null until setOnItemClickListener runs; each call to it swaps in a new empty list and drops
     * devices added before.
     */
    public ArrayList<BleDevice> mBleDevices;
    boolean isConnect = true;

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
        void onLongClick(String name);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        mBleDevices = new ArrayList<>();
    }

    /**
     * Replaces the list contents rather than appending; with no list yet every device is skipped.
     * A device named "BT16-A" is kept, while one whose address, name and code all lack "BT16" is
     * dropped.
     */
    public void addDevices(List<BleDevice> bleDevices){
        if(mBleDevices != null)
        mBleDevices.clear();
        for (BleDevice device : bleDevices) {
            if (mBleDevices != null) {
                if(device.toString().contains("BT16"))
                    mBleDevices.add(device);
            }
        }
    }


    public static class  MyViewHolder extends RecyclerView.ViewHolder {
        TextView item;
        ImageView state;
        ImageView mImageView;
        public MyViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.tv_device);
            state = itemView.findViewById(R.id.tv_connect);
            mImageView = itemView.findViewById(R.id.iv_yezi);
        }
    }

    public DeviceAdapter(List<String> items, Context context) {
        this.items = items;
        this.mContext = context;
    }

    @Override
    public DeviceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(final DeviceAdapter.MyViewHolder holder, final int position) {
        if(mBleDevices != null) {
            BleDevice bleDevice = mBleDevices.get(position);
            String name = bleDevice.getDeviceName();
            String macAddress = bleDevice.getDeviceAddress();
            boolean isBind = bleDevice.isBind();
            // A saved name is looked up by MAC address with "" as the default, so an empty result
            // means the device was never renamed and its own name is shown.
            String userInputeName = (String) SpUtil.getParam(mContext, macAddress, "");
            if(TextUtils.isEmpty(userInputeName)){
                holder.item.setText(name);
            }else {
                holder.item.setText(userInputeName);
            }
            if(isBind){
                holder.state.setImageResource(R.drawable.shi);
            }else {
                holder.state.setImageResource(R.drawable.kong);
            }
        }
        if(mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured when the row was bound, so
                    // it follows rows that moved without a rebind.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                // The light is taken when the row is pressed, as the list may change while the
                // dialog is open.
                final String deviceAddress = mBleDevices.get(holder.getLayoutPosition()).getDeviceAddress();
                final EditText nameInput = new EditText(mContext);
                // Runs on each edit; it accepts the change by returning null and drops it by
                // returning "". Text is kept only when its first character is a letter or digit
                // and it is not made wholly of Chinese characters, which isLetterOrDigit alone
                // would pass. A deletion has an empty source, so charAt throws, the catch runs,
                // and the null return lets the deletion through.
                nameInput.setFilters(new InputFilter[]{new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        try {
                            String regex = "^[\u4e00-\u9fa5]+$";
                            boolean b1 = Pattern.matches(regex, source.toString());
                            if (Character.isLetterOrDigit(source.charAt(start)) && !b1) {

                            }else {
                                Toast.makeText(v.getContext(), "只能输入字母和数字", Toast.LENGTH_SHORT).show();
                                return "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }});
                nameInput.setFocusable(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Please input device name").setView(nameInput).setNegativeButton("Cancel",null);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String inputName = nameInput.getText().toString();
                        // The listener hears the raw text before any check, so it also gets empty
                        // or over-long names; nothing is saved when no listener is set.
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.onLongClick(inputName);
                            // Names over 15 characters only raise a toast and are not stored; an
                            // empty name is ignored without a message.
                            if(inputName.length() > 15){
                                Toast.makeText(mContext, "字符超出限制", Toast.LENGTH_SHORT).show();
                            }else if(!TextUtils.isEmpty(inputName)){
                                // The "deviceAddress" key holds the last renamed device's address.
                                SpUtil.setParam(mContext,"deviceAddress",deviceAddress);
                                // This key matches the lookup in onBindViewHolder, so the row
                                // shows the new name the next time it is bound.
                                SpUtil.setParam(mContext,deviceAddress,inputName);
                            }
                        }
                    }
                });
                builder.show();
                // Returning true consumes the long press, so the row's click listener does not
                // fire as well.
                return true;
            }
        });
    }




    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
