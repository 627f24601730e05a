@file:JvmName("MessagesExtKt")

package com.dortevik.android.asl.threadmessages.domain

// Drops items whose id is already among the last itemsToAdd.size messages of this list
fun List<IMessageDomainModel>.keepOnlyNewMessages(
    itemsToAdd: List<IMessageDomainModel>
): List<IMessageDomainModel> {
    val newSize = itemsToAdd.size
    val currentSize = this.size

    return itemsToAdd.filter { newItem ->
        val newItemId = newItem.id
        // With 10 current and 3 new items, indices 7..9 are checked. With 5 current and 8 new,
        // indices 0..4 are checked. An empty list gives an empty range, so every item is kept.
        val start = if (newSize > currentSize) 0 else currentSize - newSize
        val end = currentSize - 1

        !(start..end).any { index -> newItemId == this[index].id }
    }
}
