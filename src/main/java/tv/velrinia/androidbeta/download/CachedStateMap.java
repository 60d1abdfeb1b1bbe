package tv.velrinia.androidbeta.download;
