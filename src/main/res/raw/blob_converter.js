var xhr = new XMLHttpRequest();
xhr.open('GET', '%blobUrl%', true);
xhr.setRequestHeader('Content-type', '%contentType%');
xhr.responseType = 'blob';
xhr.onload = function () {
    if (this.status == 200) {
        var reader = new FileReader();
        reader.onloadend = function () {
            Android.getBase64FromBlobData(reader.result, '%fileName%');
        };
        reader.readAsDataURL(this.response);
    }
};
xhr.send();
