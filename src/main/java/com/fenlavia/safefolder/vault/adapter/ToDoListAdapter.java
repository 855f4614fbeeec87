package com.fenlavia.safefolder.vault.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.ToDoList;
import com.fenlavia.safefolder.vault.toDoList.ReminderActivity;
import com.fenlavia.safefolder.vault.toDoList.ToDoListActivity;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * To-do rows: a tap opens the reminder of the item, the swipe menu deletes it after confirmation.
 */
public class ToDoListAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    private List<ToDoList> toDoLists;
    private Dao<ToDoList, Integer> todoDao;

    public ToDoListAdapter(Context context, List<ToDoList> objects, Dao<ToDoList, Integer> dao) {
        this.mContext = context;
        this.toDoLists = objects;
        this.todoDao = dao;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.todo_list_item, parent, false);
        return new ToDoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ToDoList todoList = toDoLists.get(position);
        final ToDoListViewHolder myViewHolder = (ToDoListViewHolder) holder;
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReminderActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("todoListId", todoList);
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
        });

        myViewHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getString(R.string.delete_title))
                        .setMessage(mContext.getString(R.string.delete_msg))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                myViewHolder.swipeMenuLayout.smoothCloseMenu();
                                try {
                                    todoDao.delete(todoList);
                                    toDoLists = todoDao.queryForAll();
                                    notifyDataSetChanged();
                                    if (toDoLists.size() == 0) {
                                        ((ToDoListActivity) mContext).setToDoListAdapter();
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        myViewHolder.textViewTitle.setText(todoList.getTitle());
        // The date when one is set, otherwise the repeat days, otherwise the reminder text.
        if (todoList.getDateTodo() != null && todoList.getDateTodo() > 0) {
            myViewHolder.textViewDetail.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date(todoList.getDateTodo())));
        } else if (!TextUtils.isEmpty(todoList.getRepeatTodo())) {
            myViewHolder.textViewDetail.setText(todoList.getRepeatTodo());
        } else {
            myViewHolder.textViewDetail.setText(todoList.getRemindertext());
        }
    }

    public static class ToDoListViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewTitle;
        final TextView textViewDetail;
        final View buttonDelete;
        final SwipeHorizontalMenuLayout swipeMenuLayout;

        public ToDoListViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.txt_name);
            textViewDetail = itemView.findViewById(R.id.txt_date);
            buttonDelete = itemView.findViewById(R.id.btn_delete);
            swipeMenuLayout = itemView.findViewById(R.id.swipeMenuLayout);
        }
    }

    @Override
    public int getItemCount() {
        return toDoLists != null ? toDoLists.size() : 0;
    }

    public void setData(List<ToDoList> toDoLists) {
        this.toDoLists = toDoLists;
        notifyDataSetChanged();
    }
}
