package com.symezo.app.shoppinglist.models;

/**
 * Held by App beside the repository; the lists themselves are managed by TodoListRepository.
 */
public class TodoListManager {
}
