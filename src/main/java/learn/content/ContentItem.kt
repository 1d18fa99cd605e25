package learn.content

/**
 * The decoded data of one lesson item (`Item.parseData()`): a conversation, a grammar text, a
 * short story or a practice unit. Each lesson screen casts it to the kind it shows.
 */
interface ContentItem
