/*
 * Lists tutorial videos with titles and thumbnails, playing a video when its thumbnail is tapped
 * and offering edit and delete on a long press. A tap stores the video id in YoutubePlayer's
 * static video_url before starting that screen. A long press posts the stored login to the
 * admin-check endpoint and shows the popup menu only when the reply matches. Edit opens a dialog
 * whose submit posts the new video id and title, and delete posts the item id; both return to
 * MainActivity on success. All requests share one lazily created Volley queue, and the open edit
 * dialog is kept in a field so the response callbacks can close it.
 */
package com.solvorix.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.solvorix.app.R;
import com.solvorix.app.activities.MainActivity;
import com.solvorix.app.activities.YoutubePlayer;
import com.solvorix.app.models.TutorialModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.ViewHolder>{
    /**
     * Backing list for binding and getItemCount; getFilteredList swaps this reference.
     */
    List<TutorialModel> videoItemList;
    /**
     * Holds the edit dialog opened most recently from any row. Each edit action creates a new
     * dialog and overwrites this field, and the update callbacks dismiss whatever it holds when
     * their response arrives.
     */
    private AlertDialog editPostAlertDialog;
    /**
     * Null until requestQueue(Context) creates it on first use; after that it is shared by all
     * requests from this adapter.
     */
    private RequestQueue requestQueue;

    public TutorialAdapter(List<TutorialModel> videoItemList) {
        this.videoItemList = videoItemList;
    }

    /**
     * Replaces the list reference rather than copying it, and redraws every row because no
     * per-item change is reported.
     */
    public void getFilteredList(List<TutorialModel> filteredVideoList) {
        videoItemList=filteredVideoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TutorialModel tutorialModel =videoItemList.get(position);
        holder.tutorialTitleTV.setText(tutorialModel.getTutorialTitle());
        // The thumbnail URL is built from the tutorial id alone on an outside image host, so no
        // request to this app's server is needed; the logo placeholder shows while it loads.
        String thumb_link="https://i.ytimg.com/vi/"+ tutorialModel.getTutorialId()+"/0.jpg";
        Glide.with(holder.itemView.getContext()).load(""+thumb_link).placeholder(R.drawable.logo_just).into(holder.tutorialThumIV);

        holder.tutorialThumIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(view.getContext(), YoutubePlayer.class);
                // The id goes to the player through a static field instead of an intent extra, so
                // it must be set before startActivity, and the field holds whichever tap came
                // last.
                YoutubePlayer.video_url=tutorialModel.getTutorialId();
                view.getContext().startActivity(intent);
            }
        });
        // Captured at bind time for the long-press actions: video_id and video_title prefill the
        // edit dialog, and key identifies the record on the server.
        final String video_id= tutorialModel.getTutorialId();
        final String video_title= tutorialModel.getTutorialTitle();

        final String key= tutorialModel.getId();


        holder.videoItemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu=new PopupMenu(wrapper,view);
                popupMenu.inflate(R.menu.user_option_menu);
                popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId()==R.id.updateUserOption) {
                        // The root view's context hosts both the dialog and the edit layout; the
                        // layout is inflated with a null parent because setView later makes the
                        // dialog its container.
                        AlertDialog.Builder builder=new AlertDialog.Builder(view.getRootView().getContext());
                        final View viewEdit= LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.video_edit,null);
                        final EditText tutorialIdET=viewEdit.findViewById(R.id.videoIdET);
                        final EditText tutorialTitleET=viewEdit.findViewById(R.id.videoTitleET);
                        final TextView updateUserUpdateNow=viewEdit.findViewById(R.id.updateUserUpdateNow);

                        // The fields start with the values from the last bind, not fresh values
                        // from the server.
                        tutorialIdET.setText(video_id);
                        tutorialTitleET.setText(video_title);
                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The text is read when the button is pressed, so the user's edits
                                // are sent; empty fields are sent as empty strings.
                                final String updateId=tutorialIdET.getText().toString();
                                final String updateTitle=tutorialTitleET.getText().toString();

                                try {
                                    StringRequest stringRequest;
                                    // The update goes to BASE_URL + "ads_update.php" with action
                                    // "tutorial", which selects the tutorial record type on the
                                    // server.
                                    stringRequest=new StringRequest(Request.Method.POST,holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php", response -> {
                                        // Every outcome (success, failure reply or network error)
                                        // dismisses editPostAlertDialog, and an exact "successful"
                                        // body also starts MainActivity.
                                        if((response).equals("successful")){
                                            Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                            holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));
                                        }else{
                                            Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                            editPostAlertDialog.dismiss();
                                        }
                                    }, error -> {
                                        Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        editPostAlertDialog.dismiss();
                                    }){
                                        @Override
                                        protected Map<String, String> getParams() {
                                            // tutorialId and tutorialTitle carry the new values,
                                            // while id carries the server key; the login values
                                            // are read from loginInfo when Volley builds the body.
                                            HashMap<String,String> param=new HashMap<>();
                                            param.put("action","tutorial");
                                            param.put("id",key);
                                            param.put("tutorialId",updateId);
                                            param.put("tutorialTitle",updateTitle);
                                            param.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                            param.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));

                                            return param;
                                        }
                                    };
                                    // Despite the local variable of the same name, the call
                                    // resolves to the requestQueue(Context) method and returns the
                                    // shared queue.
                                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);
                                }catch (Exception e){
                                    // Only failures while building or queuing the request reach
                                    // this toast; server errors go to the error listener.
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // The field is assigned before show(), so by the time the submit button
                        // can fire, editPostAlertDialog refers to this dialog unless a later edit
                        // has replaced it.
                        builder.setView(viewEdit);
                        editPostAlertDialog=builder.create();
                        // Cancelable lets back or an outside tap close the dialog without sending
                        // anything.
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();
                    } else if (item.getItemId()==R.id.deleteUserOption) {
                        final AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);

                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {

                            try {
                                StringRequest stringRequest;
                                // Same delete flow as the tourist list, but with action "tutorial"
                                // and a return to MainActivity; only an exact "successful" reply
                                // counts as success.
                                stringRequest = new StringRequest(Request.Method.POST,holder.itemView.getResources().getString(R.string.DELETE_API), response -> {
                                    if (response.equals("successful")) {
                                        Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();
                                        holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), MainActivity.class));
                                    } else {
                                        Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                    }
                                }, error -> Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show()) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        HashMap<String, String> param = new HashMap<>();
                                        param.put("action", "tutorial");
                                        param.put("id", key);
                                        param.put("login_number", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("number", null));
                                        param.put("login_password", holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString("password", null));
                                        return param;
                                    }
                                };
                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);
                            } catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }

                        });

                        builderDelete.setNegativeButton("cancel",(dialogInterface, i) -> dialogInterface.dismiss());
                        builderDelete.show();
                    }

                    // Returns false for every item, so the menu click is reported as not consumed.
                    return false;
                });
                //check user or admin
                SharedPreferences spLogin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                final String loginNumber = spLogin.getString("number", null);
                final String loginPassword = spLogin.getString("password", null);
                final String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                // Unlike the tourist list, there is no owner match: the menu appears only when the
                // reply equals number+number+password+password, so 123 and pw must produce
                // "123123pwpw".
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                    if((response).equals(loginNumber+loginNumber+loginPassword+loginPassword)){
                        popupMenu.show();
                    }
                }, error -> {
                    // Failures are only logged, so the menu stays hidden.
                    Log.d("adminCheck",error.toString());
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "action");
                        map.put("number", loginNumber);
                        map.put("password", loginPassword);
                        return map;
                    }
                };
                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);

                // The long press is reported as handled, even though the menu may appear later or
                // never.
                return true;
            }

        });

    }

    @Override
    public int getItemCount() {
        return videoItemList.size();
    }

    /**
     * Created from the application context on the first call and then reused for every later
     * update, delete and admin-check request.
     */
    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }


    /**
     * Looks up the title, thumbnail and card views once per inflated row, so rebinding a recycled
     * row reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tutorialTitleTV;
        ImageView tutorialThumIV;
        CardView videoItemCV;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tutorialTitleTV=itemView.findViewById(R.id.videoTitleTV);
            tutorialThumIV=itemView.findViewById(R.id.videoThumIV);
            videoItemCV=itemView.findViewById(R.id.videoItemCV);

        }
    }
}
