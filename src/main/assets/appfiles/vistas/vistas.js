// Called by the app: fixAndroid with the banner's height, fixAndroidMapas on resume, setVars for the playlist.
function fixAndroid(h) { document.body.style.paddingBottom = h + "px"; }
function fixAndroidMapas() { }
function setVars(usuario, aplicacion) { document.getElementById("lista").textContent = "Lista de " + usuario + " / " + aplicacion; }
