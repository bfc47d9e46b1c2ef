package com.solvorix.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.solvorix.app.activities.ParlarActivity;
import com.solvorix.app.models.ParlarModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParlarAdapter extends RecyclerView.Adapter<ParlarAdapter.ViewHolder> {
    private RequestQueue requestQueue;

    List<ParlarModel> parlarItemList;
    AlertDialog parlarDetailsDialog;
    private AlertDialog editPostAlertDialog;

    public ParlarAdapter(List<ParlarModel> parlarItemList) {
        this.parlarItemList = parlarItemList;
    }

    public void getFilteredList(List<ParlarModel> filteredParlarList) {
        parlarItemList = filteredParlarList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ParlarAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parlor_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ParlarAdapter.ViewHolder holder, int position) {

        ParlarModel parlarModel = parlarItemList.get(position);


        holder.restaurantNameTV.setText("পার্লারের নামঃ "+parlarModel.getName());
        holder.restaurantUpazilaTV.setText("থানাঃ "+parlarModel.getUpazila());
        holder.restaurantAddressTV.setText("ঠিকানাঃ "+parlarModel.getAddress());
        holder.statusTV.setText(parlarModel.getStatus());

        holder.userNameTV.setText(parlarModel.getUserName());
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getResources().getString(R.string.BASE_URL)+"photos/user_photos/"+parlarModel.getUserPhoto())
                .placeholder(R.drawable.avatar)
                .into(holder.userPhotoCIV);
        Glide.with(holder.itemView.getContext())
                .load(holder.itemView.getResources().getString(R.string.BASE_URL)+"photos/parlar_photos/"+parlarModel.getPhotoUrl())
                .placeholder(R.drawable.logo)
                .into(holder.restaurantPhotoIV);

        holder.restaurantDetailsTV.setOnClickListener(view -> {

            AlertDialog.Builder alB = new AlertDialog.Builder(view.getContext());
            LayoutInflater layoutInflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View parlarDetailsPopUpView = layoutInflater.inflate(R.layout.parlar_details_item,null,false);
            TextView parlarNameTV = parlarDetailsPopUpView.findViewById(R.id.parlarNameTV);
            TextView parlarServiceTV = parlarDetailsPopUpView.findViewById(R.id.parlarServiceTV);
            TextView parlarOpenTV = parlarDetailsPopUpView.findViewById(R.id.parlarOpenTV);
            TextView restaurantDismissDialogTV = parlarDetailsPopUpView.findViewById(R.id.restaurantDismissDialogTV);
            TextView restaurantMapTV = parlarDetailsPopUpView.findViewById(R.id.restaurantMapTV);
            TextView restaurantCallNow = parlarDetailsPopUpView.findViewById(R.id.restaurantCallNow);

            parlarNameTV.setText(parlarModel.getName());
            parlarServiceTV.setText(parlarModel.getService());
            parlarOpenTV.setText(parlarModel.getTime());

            // Handle the button click in the popup window
            restaurantDismissDialogTV.setOnClickListener(v -> {
                parlarDetailsDialog.dismiss();
            });

            restaurantMapTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + parlarModel.getName());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    v.getContext().startActivity(mapIntent);
                    parlarDetailsDialog.dismiss();
                }
            });

            restaurantCallNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + parlarModel.getNumber()));
                    v.getContext().startActivity(callIntent);
                    parlarDetailsDialog.dismiss();
                }
            });

            alB.setView(parlarDetailsPopUpView);

            parlarDetailsDialog = alB.create();
            parlarDetailsDialog.show();
        });

        holder.restaurantMapTV.setOnClickListener(view -> {
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + parlarModel.getName());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            view.getContext().startActivity(mapIntent);
        });

        final String name = parlarModel.getName();
        final String number = parlarModel.getNumber();
        final String upazila = parlarModel.getUpazila();
        final String address = parlarModel.getAddress();
        final String service = parlarModel.getService();
        final String time = parlarModel.getTime();
        final String key = parlarModel.getId();
        String userNumber = parlarModel.getUserNumber();

        long timeAD = Long.parseLong(parlarModel.getPostTime());

        long currentTimeAD = new Date().getTime();
        long timeDiffAD = currentTimeAD - timeAD;
        long minutesAD = TimeUnit.MILLISECONDS.toMinutes(timeDiffAD);
        long hoursAD = TimeUnit.MINUTES.toHours(minutesAD);
        long daysAD = TimeUnit.HOURS.toDays(hoursAD);
        Date date = new Date(timeAD);

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String formattedDate = sdf.format(date);
        holder.userPostTimeTV.setText(formattedDate);

        //for admin
        SharedPreferences loginSPAdmin = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String loginNumberAdmin = loginSPAdmin.getString("number", null);
        String loginPasswordAdmin = loginSPAdmin.getString("password", null);
        String urlAdmin = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
        StringRequest stringRequestAdmin = new StringRequest(Request.Method.POST, urlAdmin,

                response -> {
                    if (response.equals(loginNumberAdmin + loginNumberAdmin + loginPasswordAdmin + loginPasswordAdmin)) {
                        holder.menuIV.setVisibility(View.VISIBLE);
                        holder.statusTV.setVisibility(View.VISIBLE);
                        if (parlarModel.getStatus().equals("Approved")) {
                            holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.approved_color));
                        } else if (parlarModel.getStatus().equals("Pending")) {
                            holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                        } else if (parlarModel.getStatus().equals("Payment Due")) {
                            holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.pending_color));
                        } else {
                            holder.statusTV.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.decline_color));
                        }
                    } else {
                        // Non-admins only keep approved items in the list
                        if (!parlarModel.getStatus().equals("Approved")) {
                            parlarItemList.remove(parlarModel);
                            notifyDataSetChanged();
                        }
                    }
                },
                error -> {
                    Log.d("adminCheck", error.toString());

                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("action", "moderator");
                params.put("number",loginNumberAdmin);
                params.put("password",loginPasswordAdmin);
                return params;
            }
        };

        RequestQueue requestQueueAdmin = requestQueue(holder.itemView.getContext());
        requestQueueAdmin.add(stringRequestAdmin);


        holder.menuIV.setOnClickListener(v -> {
            Context wrapper = new ContextThemeWrapper(holder.itemView.getContext(), R.style.popupMenuStyle);
            PopupMenu popupMenu = new PopupMenu(wrapper,holder.menuIV);
            popupMenu.inflate(R.menu.post_menu);
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId()==R.id.approve) {

                    try {

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",
                                response -> {
                                    if (response.equals("successful")) {

                                        Toast.makeText(holder.itemView.getContext(), "Successfully Approved!", Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent(holder.itemView.getContext(), ParlarActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);

                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Approved Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                },
                                error -> {
                                    Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }
                        )
                        {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("action", "parlar_status");
                                hashMap.put("id", key);
                                hashMap.put("status", "Approved");
                                hashMap.put("login_number", loginNumberAdmin);
                                hashMap.put("login_password", loginPasswordAdmin);

                                return hashMap;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    }

                    catch (Exception e)
                    {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }//approve

                else if(item.getItemId()==R.id.pending)
                {
                    try {

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",
                                response -> {
                                    if (response.equals("successful")) {

                                        Toast.makeText(holder.itemView.getContext(), "Successfully Pending!", Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent(holder.itemView.getContext(), ParlarActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);

                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Pending Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                },
                                error -> {
                                    Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }
                        )
                        {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("action", "parlar_status");
                                hashMap.put("id", key);
                                hashMap.put("status", "Pending");
                                hashMap.put("login_number", loginNumberAdmin);
                                hashMap.put("login_password", loginPasswordAdmin);

                                return hashMap;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                else if (item.getItemId()==R.id.decline) {
                    try {

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",
                                response -> {
                                    if (response.equals("successful")) {

                                        Toast.makeText(holder.itemView.getContext(), "Successfully Declined!", Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent(holder.itemView.getContext(), ParlarActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);

                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Decline Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                },
                                error -> {
                                    Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }
                        )
                        {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("action", "parlar_status");
                                hashMap.put("id", key);
                                hashMap.put("status", "Declined");
                                hashMap.put("login_number", loginNumberAdmin);
                                hashMap.put("login_password", loginPasswordAdmin);

                                return hashMap;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                else if (item.getItemId()==R.id.delete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(holder.itemView.getContext());
                    builder.setTitle("Are you sure?");
                    builder.setIcon(R.drawable.logo_just);
                    builder.setPositiveButton("Delete", (dialogInterface, i) -> {
                        try {
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API),
                                    response -> {
                                        if (response.equals("successful")) {

                                            Toast.makeText(holder.itemView.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();

                                            Intent intent = new Intent(holder.itemView.getContext(), ParlarActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            holder.itemView.getContext().startActivity(intent);

                                        } else {
                                            Toast.makeText(holder.itemView.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                        }
                                    },
                                    error -> {
                                        Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                    }
                            ) {
                                @Override
                                protected Map<String, String> getParams() {
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("action", "parlar");
                                    hashMap.put("id", key);
                                    hashMap.put("login_number", loginNumberAdmin);
                                    hashMap.put("login_password", loginPasswordAdmin);

                                    return hashMap;
                                }
                            };
                            RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                            requestQueue.add(stringRequest);
                        } catch (Exception e) {
                            Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    });

                    builder.setNegativeButton("cancel", (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
                    builder.show();
                }

                else if (item.getItemId() == R.id.paymentDue) {
                    try {

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",
                                response -> {
                                    if (response.equals("successful")) {

                                        Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent(holder.itemView.getContext(), ParlarActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        holder.itemView.getContext().startActivity(intent);

                                    } else {
                                        Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                                    }
                                },
                                error -> {
                                    Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                }
                        )
                        {
                            @Override
                            protected Map<String, String> getParams() {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("action", "parlar_status");
                                hashMap.put("id", key);
                                hashMap.put("status", "Payment Due");
                                hashMap.put("login_number", loginNumberAdmin);
                                hashMap.put("login_password", loginPasswordAdmin);

                                return hashMap;
                            }
                        };
                        RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                        requestQueue.add(stringRequest);
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                return false;
            });
            popupMenu.show();
        });

        //update delete for user start here
        holder.itemCV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Context wrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, view);
                popupMenu.inflate(R.menu.user_option_menu);
                popupMenu.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.updateUserOption) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
                        View viewEdit = LayoutInflater.from(view.getRootView().getContext()).inflate(R.layout.parlar_edit, null);
                        //init view
                        EditText nameET = viewEdit.findViewById(R.id.nameET);
                        EditText numberET = viewEdit.findViewById(R.id.numberET);
                        EditText upazilaET = viewEdit.findViewById(R.id.upazilaET);
                        EditText addressET = viewEdit.findViewById(R.id.addressET);
                        EditText serviceET = viewEdit.findViewById(R.id.serviceET);
                        EditText timeET = viewEdit.findViewById(R.id.timeET);
                        TextView updateUserUpdateNow = viewEdit.findViewById(R.id.updateUserUpdateNow);

                        nameET.setText(name);
                        numberET.setText(number);
                        upazilaET.setText(upazila);
                        addressET.setText(address);
                        serviceET.setText(service);
                        timeET.setText(time);

                        updateUserUpdateNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String updateName = nameET.getText().toString();
                                String updateNumber = numberET.getText().toString();
                                String updateUpazila = upazilaET.getText().toString();
                                String updateAddress = addressET.getText().toString();
                                String updateService = serviceET.getText().toString();
                                String updateTime = timeET.getText().toString();

                                try {

                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",
                                            response -> {
                                                if (response.equals("successful")) {

                                                    Toast.makeText(view.getContext(), "SUCCESSFULLY UPDATED!", Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss();

                                                    Intent intent = new Intent(holder.itemView.getContext(), ParlarActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    holder.itemView.getContext().startActivity(intent);

                                                } else {
                                                    Toast.makeText(view.getContext(), "UPDATE FAILED!", Toast.LENGTH_SHORT).show();
                                                    editPostAlertDialog.dismiss();
                                                }
                                            },
                                            error -> {
                                                Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                                editPostAlertDialog.dismiss();
                                            }
                                    ) {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            HashMap<String, String> hashMap = new HashMap<>();
                                            hashMap.put("action", "parlar");
                                            hashMap.put("id", key);
                                            hashMap.put("name", updateName);
                                            hashMap.put("number", updateNumber);
                                            hashMap.put("upazila", updateUpazila);
                                            hashMap.put("address", updateAddress);
                                            hashMap.put("service", updateService);
                                            hashMap.put("time", updateTime);
                                            hashMap.put("login_number", loginNumberAdmin);
                                            hashMap.put("login_password", loginPasswordAdmin);

                                            return hashMap;
                                        }
                                    };
                                    RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                    requestQueue.add(stringRequest);

                                } catch (Exception e) {
                                    Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.setView(viewEdit);
                        editPostAlertDialog = builder.create();
                        editPostAlertDialog.setCancelable(true);
                        editPostAlertDialog.show();
                    } else if (item.getItemId() == R.id.deleteUserOption) {
                        AlertDialog.Builder builderDelete = new AlertDialog.Builder(view.getContext());
                        builderDelete.setTitle("Are you sure?");
                        builderDelete.setIcon(R.drawable.logo_just);
                        builderDelete.setPositiveButton("Delete", (dialogInterface, i) -> {
                            try {
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.DELETE_API),
                                        response -> {
                                            if (response.equals("successful")) {

                                                Toast.makeText(view.getContext(), "SUCCESSFULLY DELETED!", Toast.LENGTH_SHORT).show();

                                                Intent intent = new Intent(holder.itemView.getContext(), ParlarActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                holder.itemView.getContext().startActivity(intent);

                                            } else {
                                                Toast.makeText(view.getContext(), "DELETE FAILED!", Toast.LENGTH_SHORT).show();
                                            }
                                        },
                                        error -> {
                                            Toast.makeText(view.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                        }
                                ) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("action", "parlar");
                                        hashMap.put("id", key);
                                        hashMap.put("login_number", loginNumberAdmin);
                                        hashMap.put("login_password", loginPasswordAdmin);

                                        return hashMap;
                                    }
                                };
                                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                                requestQueue.add(stringRequest);
                            } catch (Exception e) {
                                Toast.makeText(wrapper, "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        });

                        builderDelete.setNegativeButton("cancel", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });
                        builderDelete.show();
                    }

                    return false;
                });
                // Show the menu only to an admin or to the owner of the post
                SharedPreferences loginSP = holder.itemView.getContext().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
                String loginNumber = loginSP.getString("number", null);
                String loginPassword = loginSP.getString("password", null);
                String url = holder.itemView.getResources().getString(R.string.ADMIN_CHECK);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                        response -> {
                            if (response.equals(loginNumber + loginNumber + loginPassword + loginPassword) || loginNumber.equals(parlarModel.getUserNumber())) {
                                popupMenu.show();
                            }
                        },
                        error -> {
                            Log.d("adminCheck", error.toString());
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("action", "action");
                        params.put("number", loginNumber);
                        params.put("password", loginPassword);
                        return params;
                    }
                };
                RequestQueue requestQueue = requestQueue(holder.itemView.getContext());
                requestQueue.add(stringRequest);

                return true;
            }
        });
        //update delete for user stop here

        //for payment: mark the post as payment due once its package days have run out
        String urlPaymentComplete = holder.itemView.getContext().getResources().getString(R.string.BASE_URL)+"check_purchase.php";
        StringRequest stringRequestPayment = new StringRequest(Request.Method.POST, urlPaymentComplete,
                response -> {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            jsonObject.getString("id");
                            jsonObject.getString("user_name");
                            jsonObject.getString("user_number");
                            jsonObject.getString("number");
                            Long.parseLong(jsonObject.getString("time"));

                            int packageDay = Integer.parseInt(jsonObject.getString("package"));
                            jsonObject.getString("package_info");
                            jsonObject.getString("price");

                            if (daysAD>packageDay) {
                                try {

                                    StringRequest stringRequestPaymentQue = new StringRequest(Request.Method.POST, holder.itemView.getResources().getString(R.string.BASE_URL)+"ads_update.php",
                                            responseDue -> {
                                                if (responseDue.equals("successful")) {

                                                    Toast.makeText(holder.itemView.getContext(), "Payment Due Selected!", Toast.LENGTH_SHORT).show();

                                                    Intent intent = new Intent(holder.itemView.getContext(), ParlarActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    holder.itemView.getContext().startActivity(intent);

                                                } else {
                                                    Toast.makeText(holder.itemView.getContext(), "Selected Failed!", Toast.LENGTH_SHORT).show();
                                                }
                                            },
                                            error -> {
                                                Toast.makeText(holder.itemView.getContext(), "SERVER ERROR! TRY AGAIN.", Toast.LENGTH_SHORT).show();
                                            }
                                    )
                                    {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            HashMap<String, String> hashMap = new HashMap<>();
                                            hashMap.put("action", "parlar_status");
                                            hashMap.put("id", key);
                                            hashMap.put("status", "Payment Due");

                                            return hashMap;
                                        }
                                    };
                                    RequestQueue requestQueuePaymentQue = Volley.newRequestQueue(holder.itemView.getContext());
                                    requestQueuePaymentQue.add(stringRequestPaymentQue);
                                }
                                catch (Exception e)
                                {
                                    Toast.makeText(holder.itemView.getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    Toast.makeText(holder.itemView.getContext(), "SERVER ERROR", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "action");
                params.put("number", userNumber);
                return params;
            }
        };

        RequestQueue requestQueuePayment = Volley.newRequestQueue(holder.itemView.getContext());
        requestQueuePayment.add(stringRequestPayment);
    }

    private RequestQueue requestQueue(Context context) {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    @Override
    public int getItemCount() {
        return parlarItemList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView restaurantNameTV, restaurantUpazilaTV, restaurantAddressTV, restaurantMapTV, restaurantDetailsTV, userNameTV, userPostTimeTV, statusTV;
        ImageView restaurantPhotoIV, menuIV;
        CircleImageView userPhotoCIV;
        CardView itemCV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            restaurantNameTV = itemView.findViewById(R.id.restaurantNameTV);
            restaurantUpazilaTV = itemView.findViewById(R.id.restaurantUpazilaTV);
            restaurantAddressTV = itemView.findViewById(R.id.restaurantAddressTV);
            restaurantMapTV = itemView.findViewById(R.id.restaurantMapTV);
            restaurantDetailsTV = itemView.findViewById(R.id.restaurantDetailsTV);
            restaurantPhotoIV = itemView.findViewById(R.id.restaurantPhotoIV);
            itemCV = itemView.findViewById(R.id.itemCV);
            userNameTV = itemView.findViewById(R.id.userNameTV);
            userPostTimeTV = itemView.findViewById(R.id.userPostTimeTV);
            userPhotoCIV = itemView.findViewById(R.id.userPhotoCIV);
            menuIV = itemView.findViewById(R.id.menuIV);
            statusTV = itemView.findViewById(R.id.statusTV);
        }
    }
}
