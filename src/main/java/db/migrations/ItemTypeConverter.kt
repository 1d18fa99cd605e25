package db.migrations

/**
 * Type converter of the item table's `type` column. The DAO holds one instance; the conversion
 * itself (the type's value string to the enum and back) is done where the rows are read and written.
 */
class ItemTypeConverter
