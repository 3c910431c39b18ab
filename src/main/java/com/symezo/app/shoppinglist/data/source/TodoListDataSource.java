package com.symezo.app.shoppinglist.data.source;

import com.symezo.app.shoppinglist.models.TodoList;

import java.util.List;

/**
 * Where TodoListRepository keeps its lists.
 */
public interface TodoListDataSource {
    TodoList addTodoList();

    void updateTodoList(TodoList todoList);

    void deleteTodoList(TodoList todoList);

    List<TodoList> getAllTodoList();

    void save();
}
