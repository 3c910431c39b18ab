package com.symezo.app.shoppinglist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.symezo.app.shoppinglist.models.Item;
import com.symezo.app.shoppinglist.models.ItemList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBTest {
    private static Item item(String uuid, String listId, String content, boolean finished) {
        Item item = new Item();
        item.setUUID(uuid);
        item.setItemListId(listId);
        item.setContent(content);
        item.setFinished(finished);
        return item;
    }

    @Test
    public void addsUpdatesReadsBackAndDeletesListsWithTheirItems() throws Exception {
        DB db = DB.getInstance(Fresh.app());
        ItemList market = new ItemList();
        market.setUuid("list-1");
        market.setTitle("Market");
        market.setColor(0xff3f51b5);
        market.setItems(Arrays.asList(item("a", "list-1", "eggs", false), item("b", "list-1", "milk", true)));
        db.addItemList(market);

        List<ItemList> lists = db.getAllItemList();
        assertEquals(1, lists.size());
        assertEquals("Market", lists.get(0).getTitle());
        assertEquals(0xff3f51b5, lists.get(0).getColor());
        assertEquals(2, lists.get(0).getItems().size());
        assertEquals("milk", lists.get(0).getItems().get(1).getContent());
        assertTrue(lists.get(0).getItems().get(1).isFinished());

        market.setTitle("Farmers market");
        market.setItems(Arrays.asList(item("a", "list-1", "brown eggs", true), item("b", "list-1", "milk", true),
                item("c", "list-1", "honey", false)));
        db.updateItemList(market);
        lists = db.getAllItemList();
        assertEquals(1, lists.size());
        assertEquals("Farmers market", lists.get(0).getTitle());
        List<Item> items = db.getItemsByItemListId("list-1");
        assertEquals(3, items.size());
        assertEquals("brown eggs", items.get(0).getContent());
        assertTrue(items.get(0).isFinished());
        assertFalse(items.get(2).isFinished());

        db.deleteItemList(market);
        assertTrue(db.getAllItemList().isEmpty());
        assertTrue(db.getItemsByItemListId("list-1").isEmpty());
    }
}
