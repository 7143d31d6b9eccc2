// Stand-in for com.google.firebase.storage.StorageMetadata (firebase-storage): a stored file's metadata (none is read here).
package com.google.firebase.storage;

public class StorageMetadata {
    StorageMetadata() {}
}
