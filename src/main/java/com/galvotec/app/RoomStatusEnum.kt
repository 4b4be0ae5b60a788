/*
 * Lists room statuses, each tied to a fixed string held in objectId.
 */
package com.galvotec.app

enum class RoomStatusEnum(val objectId: String) {
    CHECKOUT("yOBna2bOg6"),
    STAY_OVER("DRkiggK8CZ"),
    NEEDS_CLEANING("3RUbmKxo1F"),
    DND("6llm0Cg8wA"),
    OUT_OF_ORDER("lA4yNgAPsB"),
    READY("HZ4TeAv89Y"),
    REDO("8tNNHd9mV4"),
    IN_PROGRESS("DMV5QjWfRG"),
    DONE("2clzSu9Q9e")
}
